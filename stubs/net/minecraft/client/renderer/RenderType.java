// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.client.renderer.texture.TextureAtlas;

public abstract class RenderType extends RenderStateShard {
    /**
     * The chunk layers set no shader shard, so they keep the builder's NO_SHADER default, unlike
     * the game, which gives each layer its own rendertype shader.
     */
    private static final RenderType SOLID = create("solid", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 4194304, true, false,
            CompositeState.builder().setLightmapState(LIGHTMAP).setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, true)).createCompositeState(true));
    private static final RenderType CUTOUT_MIPPED = create("cutout_mipped", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 4194304, true, false,
            CompositeState.builder().setLightmapState(LIGHTMAP).setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, true)).createCompositeState(true));
    private static final RenderType CUTOUT = create("cutout", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 786432, true, false,
            CompositeState.builder().setLightmapState(LIGHTMAP).setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, false)).createCompositeState(true));
    private static final RenderType TRANSLUCENT = create("translucent", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 786432, true, true,
            CompositeState.builder().setLightmapState(LIGHTMAP).setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, true)).setTransparencyState(TRANSLUCENT_TRANSPARENCY).createCompositeState(true));
    private static final RenderType TRIPWIRE = create("tripwire", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 1536, true, true,
            CompositeState.builder().setLightmapState(LIGHTMAP).setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, true)).setTransparencyState(TRANSLUCENT_TRANSPARENCY).createCompositeState(true));
    private static final RenderType LINES = create("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 1536, false, false,
            CompositeState.builder().setShaderState(RENDERTYPE_LINES_SHADER).setLineState(new LineStateShard(OptionalDouble.empty()))
                    .setLayeringState(VIEW_OFFSET_Z_LAYERING).setTransparencyState(TRANSLUCENT_TRANSPARENCY).setOutputState(ITEM_ENTITY_TARGET)
                    .setWriteMaskState(COLOR_DEPTH_WRITE).setCullState(NO_CULL).createCompositeState(false));
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new HashMap<>();
    private static final Map<Double, RenderType> DEBUG_LINE_STRIP = new HashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public static List<RenderType> chunkBufferLayers() { return List.of(SOLID, CUTOUT_MIPPED, CUTOUT, TRANSLUCENT, TRIPWIRE); }
    public static RenderType lines() { return LINES; }
    public static RenderType entityCutoutNoCull(ResourceLocation location) { return entityCutoutNoCull(location, true); }
    /**
     * The cache is keyed by texture only, so a later call with the other outline flag gets the
     * type made by the first call; the game caches on both texture and flag.
     */
    public static RenderType entityCutoutNoCull(ResourceLocation location, boolean outline) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(location, texture -> create("entity_cutout_no_cull", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, false,
                CompositeState.builder().setShaderState(RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER).setTextureState(new TextureStateShard(texture, false, false))
                        .setTransparencyState(NO_TRANSPARENCY).setCullState(NO_CULL).setLightmapState(LIGHTMAP).setOverlayState(OVERLAY).createCompositeState(outline)));
    }
    public static RenderType debugLineStrip(double width) {
        return DEBUG_LINE_STRIP.computeIfAbsent(width, w -> create("debug_line_strip", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.DEBUG_LINE_STRIP, 1536, false, false,
                CompositeState.builder().setShaderState(POSITION_COLOR_SHADER).setLineState(new LineStateShard(OptionalDouble.of(w)))
                        .setTransparencyState(NO_TRANSPARENCY).setCullState(NO_CULL).createCompositeState(false)));
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public void draw(MeshData mesh) {
        setupRenderState();
        BufferUploader.drawWithShader(mesh);
        clearRenderState();
    }
    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }

    public static final class CompositeState {
        private final List<RenderStateShard> states;
        private final boolean outline;

        CompositeState(List<RenderStateShard> states, boolean outline) {
            this.states = states;
            this.outline = outline;
        }
        public static CompositeStateBuilder builder() { return new CompositeStateBuilder(); }
    }

    public static class CompositeStateBuilder {
        private EmptyTextureStateShard textureState = NO_TEXTURE;
        private ShaderStateShard shaderState = NO_SHADER;
        private TransparencyStateShard transparencyState = NO_TRANSPARENCY;
        private DepthTestStateShard depthTestState = LEQUAL_DEPTH_TEST;
        private CullStateShard cullState = CULL;
        private LightmapStateShard lightmapState = NO_LIGHTMAP;
        private OverlayStateShard overlayState = NO_OVERLAY;
        private LayeringStateShard layeringState = NO_LAYERING;
        private OutputStateShard outputState = MAIN_TARGET;
        private WriteMaskStateShard writeMaskState = COLOR_DEPTH_WRITE;
        private LineStateShard lineState = DEFAULT_LINE;

        CompositeStateBuilder() {}
        public CompositeStateBuilder setTextureState(EmptyTextureStateShard state) { textureState = state; return this; }
        public CompositeStateBuilder setShaderState(ShaderStateShard state) { shaderState = state; return this; }
        public CompositeStateBuilder setTransparencyState(TransparencyStateShard state) { transparencyState = state; return this; }
        public CompositeStateBuilder setDepthTestState(DepthTestStateShard state) { depthTestState = state; return this; }
        public CompositeStateBuilder setCullState(CullStateShard state) { cullState = state; return this; }
        public CompositeStateBuilder setLightmapState(LightmapStateShard state) { lightmapState = state; return this; }
        public CompositeStateBuilder setOverlayState(OverlayStateShard state) { overlayState = state; return this; }
        public CompositeStateBuilder setLayeringState(LayeringStateShard state) { layeringState = state; return this; }
        public CompositeStateBuilder setOutputState(OutputStateShard state) { outputState = state; return this; }
        public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard state) { writeMaskState = state; return this; }
        public CompositeStateBuilder setLineState(LineStateShard state) { lineState = state; return this; }
        /**
         * The shard list has eleven entries; the game's builder also carries texturing and
         * colour-logic shards, which cannot be set here.
         */
        public CompositeState createCompositeState(boolean outline) {
            return new CompositeState(List.of(textureState, shaderState, transparencyState, depthTestState, cullState, lightmapState,
                    overlayState, layeringState, outputState, writeMaskState, lineState), outline);
        }
    }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states.forEach(RenderStateShard::setupRenderState), () -> state.states.forEach(RenderStateShard::clearRenderState));
            this.state = state;
        }
    }
}
