// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.sublevel.render.dispatcher;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

/** Rendering is a sink here. */
public class SubLevelRenderDispatcher {
    public void renderSectionLayer(Iterable<?> subLevels, RenderType layer, ShaderInstance shader,
            double cameraX, double cameraY, double cameraZ, Matrix4f modelView, Matrix4f projection, float partialTicks) {
    }
}
