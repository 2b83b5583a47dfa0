// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.neoforge.fluids;

import java.util.function.Consumer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

public class FluidType {
    private final String descriptionId;
    private final int density;
    private final int viscosity;
    private Object renderProperties;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.density = properties.density;
        this.viscosity = properties.viscosity;
        if (FMLEnvironment.dist == Dist.CLIENT) initializeClient(ext -> renderProperties = ext);
    }

    /**
     * Only the description has a getter in this stub; NeoForge's FluidType also exposes
     * getDensity, getViscosity and many other properties that Properties here cannot set.
     */
    public String getDescriptionId() { return descriptionId; }

    @Deprecated
    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {}

    public Object getRenderPropertiesInternal() { return renderProperties; }

    public static final class Properties {
        private String descriptionId = "fluid_type.minecraft.empty";
        private int density = 1000;
        private int viscosity = 1000;

        private Properties() {}

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Properties density(int density) {
            this.density = density;
            return this;
        }

        public Properties viscosity(int viscosity) {
            this.viscosity = viscosity;
            return this;
        }
    }
}
