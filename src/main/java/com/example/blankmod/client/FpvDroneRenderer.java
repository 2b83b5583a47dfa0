/*
 * Draws the drone entity unless FpvClient reports viewing from it. The model is turned by the
 * interpolated yaw, flipped into model space, animated and drawn. A payload rack is added when
 * hasHePayload is set, and any non-empty payload stack is drawn as a small flat item. The model
 * and the rack share one texture and one vertex buffer. register hooks the constructor into the
 * renderer registration event.
 */
package com.example.blankmod.client;

import com.example.blankmod.FpvDroneEntity;
import com.example.blankmod.ModEntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class FpvDroneRenderer extends EntityRenderer<FpvDroneEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("blankmod", "textures/entity/fpv_drone.png");

    /**
     * Baked straight from FpvDroneModel.createBodyLayer, with no model-layer lookup through the
     * context.
     */
    private final FpvDroneModel model = new FpvDroneModel(FpvDroneModel.createBodyLayer().bakeRoot());
    private final ItemRenderer itemRenderer;
    /**
     * The rack is baked in the constructor. It reuses the arm (0, 24) and rotor-hub (12, 32)
     * texture regions, so it draws with those parts of the drone texture.
     */
    private final ModelPart payloadRack;

    private FpvDroneRenderer(EntityRendererProvider.Context context) {
        super(context);
        itemRenderer = context.getItemRenderer();
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("payload_rack", CubeListBuilder.create()
                .texOffs(0, 24).addBox(-2.0F, 21.0F, 0.3F, 0.4F, 2.6F, 3.4F)
                .texOffs(0, 24).addBox(1.6F, 21.0F, 0.3F, 0.4F, 2.6F, 3.4F)
                .texOffs(12, 32).addBox(-2.0F, 23.2F, 0.4F, 4.0F, 0.4F, 0.5F)
                .texOffs(12, 32).addBox(-2.0F, 23.2F, 3.1F, 4.0F, 0.4F, 0.5F), PartPose.ZERO);
        payloadRack = LayerDefinition.create(mesh, 64, 64).bakeRoot();
        shadowRadius = 0.28F;
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The private constructor fits the provider signature because it takes the renderer
        // context.
        event.registerEntityRenderer(ModEntities.FPV_DRONE.get(), FpvDroneRenderer::new);
    }

    @Override
    public void render(FpvDroneEntity drone, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight) {
        // Returning here skips the model, the payload item and the base render call alike.
        if (FpvClient.isViewingFrom(drone)) return;
        poseStack.pushPose();
        // rotLerp adds partialTicks times the wrapped difference. For example, from 350 to 10 at
        // 0.5 it gives 360 rather than 180.
        float yaw = Mth.rotLerp(partialTicks, drone.yRotO, drone.getYRot());
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - yaw));
        // After this flip, translating by -1.5 maps a model y of v to a world y of 1.5 - v/16.
        // Model y 24 lands at the entity's feet, and the body at about 18.7 to 21.3 sits a few
        // hundredths to a third of a block up.
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.5F, 0.0F);
        // Using tickCount plus partialTicks as the age keeps the rotor spin smooth between ticks.
        model.setupAnim(drone, 0.0F, 0.0F, drone.tickCount + partialTicks, 0.0F, 0.0F);
        VertexConsumer buffer = buffers.getBuffer(model.renderType(TEXTURE));
        model.renderToBuffer(poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY);
        // The rack is drawn inside the same pushed pose, so it shares the model's yaw, flip and
        // offset.
        if (drone.hasHePayload()) {
            payloadRack.render(poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY);
        }
        poseStack.popPose();
        // The item is drawn outside the flipped pose, so it needs its own yaw turn. Any non-empty
        // payload is drawn, while the rack appears only when hasHePayload is true.
        ItemStack payload = drone.payload();
        if (!payload.isEmpty()) {
            poseStack.pushPose();
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - yaw));
            poseStack.translate(0.0F, 0.025F, 0.16F);
            // A 90 degree turn about X lays the item flat, and the 0.32 scale shrinks it to under
            // a third of its size.
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            poseStack.scale(0.32F, 0.32F, 0.32F);
            itemRenderer.renderStatic(payload, ItemDisplayContext.FIXED, packedLight, OverlayTexture.NO_OVERLAY,
                    poseStack, buffers, drone.level(), drone.getId());
            poseStack.popPose();
        }
        // The base render runs after the pose has been popped back to the caller's state.
        super.render(drone, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(FpvDroneEntity drone) {
        return TEXTURE;
    }
}
