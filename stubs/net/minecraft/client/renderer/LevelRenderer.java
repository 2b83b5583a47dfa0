// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;

public class LevelRenderer {
    private final Minecraft minecraft;

    private int ticks;

    public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public void tick() { ticks++; }
    // Posts the stages the mod listens to; the world itself is not drawn.
    public void renderLevel(DeltaTracker deltaTracker, Camera camera, GameRenderer gameRenderer, Matrix4f modelView, Matrix4f projection) {
        Frustum frustum = new Frustum(modelView, projection);
        Vec3 cam = camera.getPosition();
        frustum.prepare(cam.x, cam.y, cam.z);
        // Posts only three stages; the game also posts those after solid, cutout and translucent
        // blocks, entities, block entities, tripwire and weather.
        for (RenderLevelStageEvent.Stage stage : new RenderLevelStageEvent.Stage[] {RenderLevelStageEvent.Stage.AFTER_SKY, RenderLevelStageEvent.Stage.AFTER_PARTICLES, RenderLevelStageEvent.Stage.AFTER_LEVEL}) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, this, new PoseStack(), modelView, projection, ticks, deltaTracker, camera, frustum));
            minecraft.renderBuffers().bufferSource().endBatch();
        }
    }

    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        // Lacks the game's opening check that gives full brightness to blocks with emissive
        // rendering; otherwise packs alike, e.g. sky 15 and block 7 give 15<<20|7<<4 = 15728752.
        BlockState state = level.getBlockState(pos);
        int sky = level.getBrightness(LightLayer.SKY, pos);
        int block = Math.max(level.getBrightness(LightLayer.BLOCK, pos), state.getLightEmission(level, pos));
        return sky << 20 | block << 4;
    }

    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ, float red, float green, float blue, float alpha) {
        renderLineBox(poseStack, consumer, minX, minY, minZ, maxX, maxY, maxZ, red, green, blue, alpha, red, green, blue);
    }
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ, float red, float green, float blue, float alpha, float red2, float green2, float blue2) {
        PoseStack.Pose pose = poseStack.last();
        float x0 = (float) minX, y0 = (float) minY, z0 = (float) minZ, x1 = (float) maxX, y1 = (float) maxY, z1 = (float) maxZ;
        line(pose, consumer, x0, y0, z0, x1, y0, z0, red, green2, blue2, alpha, 1, 0, 0);
        line(pose, consumer, x0, y0, z0, x0, y1, z0, red2, green, blue2, alpha, 0, 1, 0);
        line(pose, consumer, x0, y0, z0, x0, y0, z1, red2, green2, blue, alpha, 0, 0, 1);
        line(pose, consumer, x1, y0, z0, x1, y1, z0, red, green, blue, alpha, 0, 1, 0);
        line(pose, consumer, x1, y1, z0, x0, y1, z0, red, green, blue, alpha, -1, 0, 0);
        line(pose, consumer, x0, y1, z0, x0, y1, z1, red, green, blue, alpha, 0, 0, 1);
        line(pose, consumer, x0, y1, z1, x0, y0, z1, red, green, blue, alpha, 0, -1, 0);
        line(pose, consumer, x0, y0, z1, x1, y0, z1, red, green, blue, alpha, 1, 0, 0);
        line(pose, consumer, x1, y0, z1, x1, y0, z0, red, green, blue, alpha, 0, 0, -1);
        line(pose, consumer, x0, y1, z1, x1, y1, z1, red, green, blue, alpha, 1, 0, 0);
        line(pose, consumer, x1, y0, z1, x1, y1, z1, red, green, blue, alpha, 0, 1, 0);
        line(pose, consumer, x1, y1, z0, x1, y1, z1, red, green, blue, alpha, 0, 0, 1);
    }
    private static void line(PoseStack.Pose pose, VertexConsumer consumer, float xa, float ya, float za, float xb, float yb, float zb,
            float r, float g, float b, float a, float nx, float ny, float nz) {
        consumer.addVertex(pose, xa, ya, za).setColor(r, g, b, a).setNormal(pose, nx, ny, nz);
        consumer.addVertex(pose, xb, yb, zb).setColor(r, g, b, a).setNormal(pose, nx, ny, nz);
    }
}
