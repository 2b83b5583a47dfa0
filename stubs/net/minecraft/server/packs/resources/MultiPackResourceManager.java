// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.server.packs.resources;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

// One pack: the classpath (assets/<ns>/... or data/<ns>/...).
public class MultiPackResourceManager implements ResourceManager {
    private final String root;

    /**
     * Reads only the classpath under the pack type's directory, unlike the game, whose constructor
     * also takes a list of packs to search.
     */
    public MultiPackResourceManager(PackType type) { this.root = type.getDirectory(); }

    private static Resource resource(String file) {
        return new Resource("classpath", () -> {
            java.io.InputStream in = MultiPackResourceManager.class.getClassLoader().getResourceAsStream(file);
            if (in == null) throw new java.io.FileNotFoundException(file);
            return in;
        });
    }
    @Override public Optional<Resource> getResource(ResourceLocation id) {
        String file = root + "/" + id.getNamespace() + "/" + id.getPath();
        return MultiPackResourceManager.class.getClassLoader().getResource(file) == null ? Optional.empty() : Optional.of(resource(file));
    }
}
