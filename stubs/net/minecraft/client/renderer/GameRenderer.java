// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.util.ArrayList;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.slf4j.Logger;

// A frame sets up the camera and posts the events the game posts while drawing; nothing is drawn.
public class GameRenderer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private PostChain postEffect;
    private boolean renderHand = true;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public Camera getMainCamera() { return mainCamera; }
    public PostChain currentEffect() { return postEffect; }
    public void loadEffect(ResourceLocation location) {
        if (postEffect != null) postEffect.close();
        try {
            postEffect = new PostChain(minecraft.getTextureManager(), minecraft.getResourceManager(), minecraft.getMainRenderTarget(), location);
            postEffect.resize(minecraft.getWindow().getWidth(), minecraft.getWindow().getHeight());
        } catch (IOException e) {
            LOGGER.warn("Failed to load shader: {}", location, e);
            postEffect = null;
        }
    }
    public void shutdownEffect() {
        if (postEffect != null) postEffect.close();
        postEffect = null;
    }
    // The game loads its own core shaders here first; then mods register theirs.
    public void reloadShaders(ResourceProvider resourceProvider) {
        ModLoader.postEvent(new RegisterShadersEvent(resourceProvider, new ArrayList<>()));
    }
    /**
     * Only clears the effect; the game then loads the creeper, spider or enderman effect when the
     * camera entity is one of those.
     */
    public void checkEntityPostEffect(Entity entity) { shutdownEffect(); }

    // The game posts RenderFrameEvent from Minecraft.runTick around this call; here render posts it itself.
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(deltaTracker));
        if (renderLevel && minecraft.level != null) {
            renderLevel(deltaTracker);
            if (postEffect != null) postEffect.process(deltaTracker.getGameTimeDeltaTicks());
        }
        Window window = minecraft.getWindow();
        int mouseX = (int) (minecraft.mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth());
        int mouseY = (int) (minecraft.mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight());
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        if (renderLevel && minecraft.level != null) minecraft.gui.render(graphics, deltaTracker);
        if (minecraft.screen != null) minecraft.screen.render(graphics, mouseX, mouseY, deltaTracker.getRealtimeDeltaTicks());
        graphics.flush();
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(deltaTracker));
    }

    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        if (minecraft.getCameraEntity() == null) minecraft.setCameraEntity(minecraft.player);
        Entity entity = minecraft.getCameraEntity() == null ? minecraft.player : minecraft.getCameraEntity();
        if (entity == null) return;
        if (minecraft.player != null) minecraft.hitResult = entity.pick(minecraft.player.blockInteractionRange(), partialTick, false); // the game's pick (blocks)
        mainCamera.setup(minecraft.level, entity, !minecraft.options.getCameraType().isFirstPerson(), minecraft.options.getCameraType().isMirrored(), partialTick);
        // No hurt tilt, view bobbing or nausea warp is applied; the game folds these into the
        // projection.
        Matrix4f projection = getProjectionMatrix(getFov(mainCamera, partialTick, true));
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(this, mainCamera, partialTick, mainCamera.getYRot(), mainCamera.getXRot(), 0.0F));
        mainCamera.setAnglesInternal(angles.getYaw(), angles.getPitch());
        Matrix4f view = new Matrix4f().rotationXYZ(mainCamera.getXRot() * Mth.DEG_TO_RAD, mainCamera.getYRot() * Mth.DEG_TO_RAD + Mth.PI, angles.getRoll() * Mth.DEG_TO_RAD);
        minecraft.levelRenderer.renderLevel(deltaTracker, mainCamera, this, view, projection);
        if (renderHand && minecraft.player != null && minecraft.options.getCameraType().isFirstPerson()) {
            for (InteractionHand hand : InteractionHand.values()) {
                // Swing and equip progress are always 0 here; the game passes the hand's current
                // animation values.
                NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, new PoseStack(), minecraft.renderBuffers().bufferSource(), LevelRenderer.getLightColor(minecraft.level, entity.blockPosition()),
                        partialTick, Mth.lerp(partialTick, minecraft.player.xRotO, minecraft.player.getXRot()), 0.0F, 0.0F, minecraft.player.getItemInHand(hand)));
            }
        }
    }

    private double getFov(Camera camera, float partialTick, boolean useFovSetting) {
        // Skips the game's sprint/bow FOV modifier and its underwater and death changes, so
        // listeners get the bare setting.
        double fov = useFovSetting ? minecraft.options.fov().get() : 70.0;
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(this, camera, partialTick, fov, useFovSetting)).getFOV();
    }
    public Matrix4f getProjectionMatrix(double fov) {
        Window window = minecraft.getWindow();
        // The far plane is fixed at 1024 blocks; the game uses four times the render distance in
        // blocks.
        return new Matrix4f().perspective((float) (fov * Mth.DEG_TO_RAD), (float) window.getWidth() / (float) window.getHeight(), 0.05F, 256.0F * 4.0F);
    }

    // The game's own core shaders come from its assets, which are not here: these stay unloaded.
    public static ShaderInstance getPositionColorShader() { return null; }
    public static ShaderInstance getRendertypeLinesShader() { return null; }
    public static ShaderInstance getRendertypeEntityCutoutNoCullShader() { return null; }
}
