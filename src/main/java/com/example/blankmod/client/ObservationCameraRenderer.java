/*
 * Draws a camera module on the block face that FACING points at, built entirely from textured
 * boxes at full brightness. render moves to that face and turns the model's local -Z toward the
 * facing, then nests two pose levels: panYaw turns the bracket, yoke and head, and panPitch
 * further tilts only the head, lens and glass. Each box passes through cuboid, quad and vertex
 * into the buffer for its texture.
 */
package com.example.blankmod.client;

import com.example.blankmod.ModBlockEntities;
import com.example.blankmod.ObservationCameraBlockEntity;
import com.example.blankmod.ObservationCameraModuleBlock;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class ObservationCameraRenderer implements BlockEntityRenderer<ObservationCameraBlockEntity> {
    private static final ResourceLocation INDUSTRIAL_IRON = ResourceLocation.fromNamespaceAndPath(
            "create",
            "textures/block/industrial_iron_block.png"
    );
    private static final ResourceLocation BRASS_CASING = ResourceLocation.fromNamespaceAndPath(
            "create",
            "textures/block/brass_casing.png"
    );
    private static final ResourceLocation OPTICAL_GLASS = ResourceLocation.fromNamespaceAndPath(
            "create",
            "textures/block/rose_quartz_lamp_dim.png"
    );

    private ObservationCameraRenderer(BlockEntityRendererProvider.Context context) {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                ModBlockEntities.OBSERVATION_CAMERA_MODULE.get(),
                ObservationCameraRenderer::new
        );
    }

    @Override
    public void render(
            ObservationCameraBlockEntity camera,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight,
            int packedOverlay
    ) {
        Direction facing = camera.getBlockState().getValue(ObservationCameraModuleBlock.FACING);
        Vec3 normal = Vec3.atLowerCornerOf(facing.getNormal());
        // Full-bright light replaces the packedLight argument, so the model looks the same in
        // darkness and daylight.
        int light = LightTexture.FULL_BRIGHT;

        poseStack.pushPose();
        // Block centre plus 0.505 along the facing normal, which is 0.005 past the face; for EAST,
        // normal (1,0,0) gives (1.005, 0.5, 0.5).
        poseStack.translate(
                0.5 + normal.x * 0.505,
                0.5 + normal.y * 0.505,
                0.5 + normal.z * 0.505
        );
        // After this turn local -Z points out along the facing, which is why the parts below use
        // negative z to stand off the block.
        orientNorthToFacing(poseStack, facing);

        cuboid(buffer(buffers, BRASS_CASING), poseStack,
                -0.255F, -0.255F, -0.020F, 0.255F, 0.255F, 0.026F, light);
        cuboid(buffer(buffers, INDUSTRIAL_IRON), poseStack,
                -0.175F, -0.175F, -0.115F, 0.175F, 0.175F, -0.018F, light);

        poseStack.pushPose();
        // Yaw about local Y with the angle negated; the push just above limits it to the bracket,
        // yoke and head, leaving the plate and base fixed.
        poseStack.mulPose(Axis.YP.rotationDegrees(-camera.panYaw()));
        cuboid(buffer(buffers, BRASS_CASING), poseStack,
                -0.145F, -0.045F, -0.215F, 0.145F, 0.045F, -0.115F, light);

        VertexConsumer yokeIron = buffer(buffers, INDUSTRIAL_IRON);
        cuboid(yokeIron, poseStack, -0.255F, -0.185F, -0.300F, -0.165F, 0.185F, -0.105F, light);
        cuboid(yokeIron, poseStack, 0.165F, -0.185F, -0.300F, 0.255F, 0.185F, -0.105F, light);

        poseStack.pushPose();
        // Pitch about local X is applied inside the yaw level, so the head tilts about the already
        // turned yoke axis.
        poseStack.mulPose(Axis.XP.rotationDegrees(camera.panPitch()));
        cuboid(buffer(buffers, INDUSTRIAL_IRON), poseStack,
                -0.180F, -0.135F, -0.385F, 0.180F, 0.135F, -0.135F, light);

        VertexConsumer headBrass = buffer(buffers, BRASS_CASING);
        cuboid(headBrass, poseStack, -0.125F, 0.135F, -0.325F, 0.125F, 0.172F, -0.170F, light);
        cuboid(headBrass, poseStack, -0.145F, -0.108F, -0.420F, 0.145F, 0.108F, -0.378F, light);
        // Glass sits 0.010 in front of the lens ring's front face at -0.420 and is narrower than
        // the ring, so it shows as the lens opening.
        cuboid(buffer(buffers, OPTICAL_GLASS), poseStack,
                -0.078F, -0.060F, -0.430F, 0.078F, 0.060F, -0.414F, light);
        // Three pops for the three pushes (face, yaw, pitch); any imbalance would carry these
        // transforms into later rendering.
        poseStack.popPose();
        poseStack.popPose();
        poseStack.popPose();
    }

    private static VertexConsumer buffer(MultiBufferSource buffers, ResourceLocation texture) {
        // No-cull cutout draws both sides of each quad, so no face disappears whatever its
        // winding.
        return buffers.getBuffer(RenderType.entityCutoutNoCull(texture));
    }

    /**
     * Emits an axis-aligned box between its min and max corners as six faces with outward normals,
     * in the order -Z, +Z, -X, +X, -Y, +Y.
     */
    private static void cuboid(
            VertexConsumer vertices,
            PoseStack pose,
            float minX,
            float minY,
            float minZ,
            float maxX,
            float maxY,
            float maxZ,
            int light
    ) {
        quad(vertices, pose, minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ, 0.0F, 0.0F, -1.0F, light);
        quad(vertices, pose, maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ, 0.0F, 0.0F, 1.0F, light);
        quad(vertices, pose, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, -1.0F, 0.0F, 0.0F, light);
        quad(vertices, pose, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, 1.0F, 0.0F, 0.0F, light);
        quad(vertices, pose, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ, 0.0F, -1.0F, 0.0F, light);
        quad(vertices, pose, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ, 0.0F, 1.0F, 0.0F, light);
    }

    /**
     * Writes four vertices a, b, c, d with UVs (0,1), (1,1), (1,0), (0,0), so every face, however
     * small, shows the whole texture, and all four share one normal.
     */
    private static void quad(
            VertexConsumer vertices,
            PoseStack pose,
            float ax,
            float ay,
            float az,
            float bx,
            float by,
            float bz,
            float cx,
            float cy,
            float cz,
            float dx,
            float dy,
            float dz,
            float nx,
            float ny,
            float nz,
            int light
    ) {
        vertex(vertices, pose, ax, ay, az, 0.0F, 1.0F, nx, ny, nz, light);
        vertex(vertices, pose, bx, by, bz, 1.0F, 1.0F, nx, ny, nz, light);
        vertex(vertices, pose, cx, cy, cz, 1.0F, 0.0F, nx, ny, nz, light);
        vertex(vertices, pose, dx, dy, dz, 0.0F, 0.0F, nx, ny, nz, light);
    }

    private static void vertex(
            VertexConsumer vertices,
            PoseStack pose,
            float x,
            float y,
            float z,
            float u,
            float v,
            float nx,
            float ny,
            float nz,
            int light
    ) {
        // Position and normal both go through pose.last(), so each vertex lands in whatever face,
        // yaw and pitch frame is current; opaque white leaves the texture colour unchanged.
        vertices.addVertex(pose.last(), x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose.last(), nx, ny, nz);
    }

    /**
     * NORTH needs no turn because the model is built along -Z, which is north; each other case
     * maps -Z onto the facing, e.g. +90° about Y takes (0,0,-1) to (-1,0,0), west.
     */
    private static void orientNorthToFacing(PoseStack poseStack, Direction facing) {
        switch (facing) {
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(-90.0F));
            case UP -> poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            case DOWN -> poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
            default -> {
            }
        }
    }
}
