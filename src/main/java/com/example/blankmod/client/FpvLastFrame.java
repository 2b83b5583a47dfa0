/*
 * While FpvClient is active, this runs at highest priority before the GUI draws each frame and
 * keeps a copy of the main framebuffer. With a signal, each frame is copied into lastFrame. After
 * the signal drops, copying continues for three more frames, and then the stored copy is blitted
 * back over the main target so the view freezes. If the signal is lost before anything has been
 * captured, the screen is filled black instead. The GL framebuffer, texture, viewport and scissor
 * state is saved before any blit and restored in finally, and clear releases the copy.
 */
package com.example.blankmod.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

@EventBusSubscriber(modid = "blankmod", value = Dist.CLIENT)
public final class FpvLastFrame {
    /**
     * Holds colour only. It is recreated whenever the main target's size changes and destroyed on
     * resize or clear.
     */
    private static TextureTarget lastFrame;
    /**
     * Set after the first copy and reset only by clear, so the black fill can appear only before
     * the first capture.
     */
    private static boolean captured;
    private static final int FREEZE_AFTER_LOSS_FRAMES = 3;
    /**
     * Counts the frames copied since the signal was lost, and goes back to 0 on any frame with a
     * signal.
     */
    private static int lossFrames;

    private FpvLastFrame() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void render(RenderGuiEvent.Pre event) {
        if (!FpvClient.isActive()) return;
        Minecraft minecraft = Minecraft.getInstance();
        boolean hasSignal = FpvClient.hasSignal();
        if (hasSignal) lossFrames = 0;
        if (!hasSignal && !captured) {
            // The colour has an alpha of 0xFF, so the black fill fully covers the GUI area.
            event.getGuiGraphics().fill(0, 0, event.getGuiGraphics().guiWidth(), event.getGuiGraphics().guiHeight(), 0xFF000000);
            return;
        }
        // Pending GUI draws are flushed before the raw GL framebuffer calls that follow.
        event.getGuiGraphics().flush();
        var mainTarget = minecraft.getMainRenderTarget();
        // This returns before any GL state has been saved or changed, so there is nothing to
        // restore.
        if (mainTarget.width <= 0 || mainTarget.height <= 0) return;
        int previousFrameBuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        int previousReadBuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int[] previousViewportValues = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, previousViewportValues);
        boolean previousScissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        try {
            // glBlitFramebuffer is clipped by the scissor test, so the test is disabled to copy
            // the full rectangle.
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            // Keep capturing for a few frames after the signal drops, then show the frozen frame.
            if (hasSignal || lossFrames < FREEZE_AFTER_LOSS_FRAMES) {
                if (lastFrame == null || lastFrame.width != mainTarget.width || lastFrame.height != mainTarget.height) {
                    if (lastFrame != null) lastFrame.destroyBuffers();
                    lastFrame = new TextureTarget(mainTarget.width, mainTarget.height, false, Minecraft.ON_OSX);
                }
                blit(mainTarget, lastFrame);
                captured = true;
                if (!hasSignal) lossFrames++;
            } else {
                // lastFrame is non-null here, because captured is only set after the buffer is
                // created and clear resets both together. If the window was resized since the last
                // capture, the blit stretches the old frame to the new size.
                blit(lastFrame, mainTarget);
            }
        } finally {
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousReadBuffer);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previousFrameBuffer);
            GlStateManager._bindTexture(previousTexture);
            GL11.glViewport(previousViewportValues[0], previousViewportValues[1], previousViewportValues[2], previousViewportValues[3]);
            // Scissor is re-enabled only if it was on before, matching its saved state.
            if (previousScissor) GL11.glEnable(GL11.GL_SCISSOR_TEST);
        }
    }

    private static void blit(RenderTarget source, RenderTarget destination) {
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, source.frameBufferId);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, destination.frameBufferId);
        // The colour buffer is copied with nearest filtering and scaled from the source rectangle
        // to the destination rectangle.
        GL30.glBlitFramebuffer(0, 0, source.width, source.height, 0, 0,
                destination.width, destination.height, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
    }

    /**
     * Afterwards, a lost signal shows black again until a new frame is captured.
     */
    static void clear() {
        captured = false;
        lossFrames = 0;
        if (lastFrame != null) lastFrame.destroyBuffers();
        lastFrame = null;
    }
}
