// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.OptionalDouble;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

// Each shard's setup/clear runs render-state calls, which are sinks.
public abstract class RenderStateShard {
    protected final String name;
    protected Runnable setupState;
    private final Runnable clearState;

    protected static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency", RenderSystem::disableBlend, () -> {});
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency",
            () -> { RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); }, RenderSystem::disableBlend);
    protected static final ShaderStateShard NO_SHADER = new ShaderStateShard();
    protected static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard(GameRenderer::getPositionColorShader);
    protected static final ShaderStateShard RENDERTYPE_LINES_SHADER = new ShaderStateShard(GameRenderer::getRendertypeLinesShader);
    protected static final ShaderStateShard RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER = new ShaderStateShard(GameRenderer::getRendertypeEntityCutoutNoCullShader);
    protected static final EmptyTextureStateShard NO_TEXTURE = new EmptyTextureStateShard();
    protected static final LightmapStateShard LIGHTMAP = new LightmapStateShard(true);
    protected static final LightmapStateShard NO_LIGHTMAP = new LightmapStateShard(false);
    protected static final OverlayStateShard OVERLAY = new OverlayStateShard(true);
    protected static final OverlayStateShard NO_OVERLAY = new OverlayStateShard(false);
    protected static final CullStateShard CULL = new CullStateShard(true);
    protected static final CullStateShard NO_CULL = new CullStateShard(false);
    protected static final DepthTestStateShard NO_DEPTH_TEST = new DepthTestStateShard("always", 519);
    protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=", 515);
    protected static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);
    protected static final LayeringStateShard NO_LAYERING = new LayeringStateShard("no_layering", () -> {}, () -> {});
    /**
     * No-op here; the game's view-offset layering nudges the model-view so lines draw over
     * surfaces.
     */
    protected static final LayeringStateShard VIEW_OFFSET_Z_LAYERING = new LayeringStateShard("view_offset_z_layering", () -> {}, () -> {});
    protected static final OutputStateShard MAIN_TARGET = new OutputStateShard("main_target", () -> {}, () -> {});
    /**
     * No-op; with Fabulous graphics the game binds the item entity target, then the main target on
     * clear.
     */
    protected static final OutputStateShard ITEM_ENTITY_TARGET = new OutputStateShard("item_entity_target", () -> {}, () -> {});
    protected static final LineStateShard DEFAULT_LINE = new LineStateShard(OptionalDouble.of(1.0));

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() { setupState.run(); }
    public void clearRenderState() { clearState.run(); }
    @Override public String toString() { return name; }

    protected static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }
    protected static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) { super("shader", () -> RenderSystem.setShader(shader), () -> {}); }
        public ShaderStateShard() { this(() -> null); }
    }
    protected static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard() { super("no_texture", () -> {}, () -> {}); }
    }
    protected static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;
        private final boolean blur;
        private final boolean mipmap;

        /**
         * Binds nothing and gets the name no_texture; the game's shard, named texture, sets its
         * filter and binds it.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            this.texture = texture;
            this.blur = blur;
            this.mipmap = mipmap;
        }
        @Override public String toString() { return name + "[" + texture + "(blur=" + blur + ", mipmap=" + mipmap + ")]"; }
    }
    protected static class BooleanStateShard extends RenderStateShard {
        private final boolean enabled;

        public BooleanStateShard(String name, Runnable setupState, Runnable clearState, boolean enabled) {
            super(name, setupState, clearState);
            this.enabled = enabled;
        }
        @Override public String toString() { return name + "[" + enabled + "]"; }
    }
    protected static class LightmapStateShard extends BooleanStateShard {
        /**
         * Always a no-op; the game turns the light texture's layer on and off when the lightmap is
         * used.
         */
        public LightmapStateShard(boolean useLightmap) { super("lightmap", () -> {}, () -> {}, useLightmap); }
    }
    protected static class OverlayStateShard extends BooleanStateShard {
        /**
         * Always a no-op; the game toggles the overlay color.
         */
        public OverlayStateShard(boolean useOverlay) { super("overlay", () -> {}, () -> {}, useOverlay); }
    }
    protected static class CullStateShard extends BooleanStateShard {
        public CullStateShard(boolean useCull) { super("cull", useCull ? () -> {} : RenderSystem::disableCull, useCull ? () -> {} : RenderSystem::enableCull, useCull); }
    }
    protected static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String functionName, int depthFunc) {
            super("depth_test", () -> { if (depthFunc != 519) { RenderSystem.enableDepthTest(); RenderSystem.depthFunc(depthFunc); } },
                    () -> { if (depthFunc != 519) { RenderSystem.disableDepthTest(); RenderSystem.depthFunc(515); } });
        }
    }
    protected static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            // Ignores writeColor; the game also masks color writes when it is false.
            super("write_mask_state", () -> { if (!writeDepth) RenderSystem.depthMask(false); }, () -> { if (!writeDepth) RenderSystem.depthMask(true); });
        }
    }
    protected static class LayeringStateShard extends RenderStateShard {
        public LayeringStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }
    protected static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }
    protected static class LineStateShard extends RenderStateShard {
        private final OptionalDouble width;

        public LineStateShard(OptionalDouble width) {
            // Sets no line width; the game sets it on setup and resets it to 1 on clear.
            super("line_width", () -> {}, () -> {});
            this.width = width;
        }
        @Override public String toString() { return name + "[" + (width.isPresent() ? width.getAsDouble() : "window_scale") + "]"; }
    }
}
