/*
 * Adds a client-side render layer to each player renderer that draws a helmet model on the
 * player's head. The layer only draws while the head equipment slot holds the
 * ARTILLERY_EXPERT_GOGGLES item. The helmet is built once, when the class loads, into one static
 * ModelPart that every layer instance shares. Layers are attached when the mod-bus AddLayers event
 * fires during renderer setup.
 */
package com.example.blankmod.client;

import com.example.blankmod.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "blankmod", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class CourierStahlhelmRenderer {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "blankmod",
        "textures/item/courier_stahlhelm_mc_v2.png"
    );
    /**
     * Baked during class initialisation, so the mesh is built only once. Every StahlhelmLayer
     * renders this same ModelPart instance.
     */
    private static final ModelPart HELMET = bakeHelmet();

    private CourierStahlhelmRenderer() {
    }

    @SubscribeEvent
    public static void addPlayerLayers(EntityRenderersEvent.AddLayers event) {
        // Each player model type (for example the default and slim arm variants) has its own
        // PlayerRenderer, so each one gets its own layer. The null check skips any model type that
        // has no renderer.
        for (PlayerSkin.Model skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.addLayer(new StahlhelmLayer(renderer));
            }
        }
    }

    /**
     * Places nine cubes under an empty "stahlhelm" parent whose pose is ZERO, so the parent adds
     * no transform of its own. Offsets are in head-model pixels, where negative Y points up from
     * the neck pivot, so the crown at -7.85 sits near the top of the 8-pixel head. Rotations are
     * in radians and come in mirrored pairs: front and rear shells tilt by ∓0.24 about X, and the
     * left and right shells by ∓0.24 about Z. The 0.08 deformation grows each side of a box, so
     * the 7.1-wide crown renders 7.26 wide.
     */
    private static ModelPart bakeHelmet() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition helmet = root.addOrReplaceChild("stahlhelm", CubeListBuilder.create(), PartPose.ZERO);
        helmet.addOrReplaceChild("crown", CubeListBuilder.create()
            .texOffs(0, 0)
            .addBox(-3.55F, -1.15F, -3.6F, 7.1F, 2.3F, 7.2F, new CubeDeformation(0.08F)),
            PartPose.offset(0.0F, -7.85F, 0.0F));
        helmet.addOrReplaceChild("front_shell", CubeListBuilder.create()
            .texOffs(0, 10)
            .addBox(-4.25F, -1.65F, -0.75F, 8.5F, 3.3F, 1.5F, new CubeDeformation(0.08F)),
            PartPose.offsetAndRotation(0.0F, -6.6F, -4.0F, -0.24F, 0.0F, 0.0F));
        helmet.addOrReplaceChild("rear_shell", CubeListBuilder.create()
            .texOffs(20, 10)
            .addBox(-4.25F, -1.65F, -0.75F, 8.5F, 3.3F, 1.5F, new CubeDeformation(0.08F)),
            PartPose.offsetAndRotation(0.0F, -6.6F, 4.0F, 0.24F, 0.0F, 0.0F));
        helmet.addOrReplaceChild("left_shell", CubeListBuilder.create()
            .texOffs(0, 18)
            .addBox(-0.75F, -1.65F, -3.45F, 1.5F, 3.3F, 6.9F, new CubeDeformation(0.08F)),
            PartPose.offsetAndRotation(-4.0F, -6.6F, 0.0F, 0.0F, 0.0F, -0.24F));
        helmet.addOrReplaceChild("right_shell", CubeListBuilder.create()
            .texOffs(18, 18)
            .addBox(-0.75F, -1.65F, -3.45F, 1.5F, 3.3F, 6.9F, new CubeDeformation(0.08F)),
            PartPose.offsetAndRotation(4.0F, -6.6F, 0.0F, 0.0F, 0.0F, 0.24F));
        helmet.addOrReplaceChild("visor", CubeListBuilder.create()
            .texOffs(0, 31)
            .addBox(-5.15F, -0.45F, -1.1F, 10.3F, 0.9F, 2.2F, CubeDeformation.NONE),
            PartPose.offsetAndRotation(0.0F, -5.85F, -4.45F, -0.1F, 0.0F, 0.0F));
        helmet.addOrReplaceChild("left_skirt", CubeListBuilder.create()
            .texOffs(0, 36)
            .addBox(-0.65F, -1.35F, -3.35F, 1.3F, 2.7F, 6.7F, CubeDeformation.NONE),
            PartPose.offsetAndRotation(-4.35F, -4.0F, 0.55F, 0.0F, 0.0F, -0.13F));
        helmet.addOrReplaceChild("right_skirt", CubeListBuilder.create()
            .texOffs(17, 36)
            .addBox(-0.65F, -1.35F, -3.35F, 1.3F, 2.7F, 6.7F, CubeDeformation.NONE),
            PartPose.offsetAndRotation(4.35F, -4.0F, 0.55F, 0.0F, 0.0F, 0.13F));
        helmet.addOrReplaceChild("neck_guard", CubeListBuilder.create()
            .texOffs(34, 36)
            .addBox(-4.15F, -1.5F, -0.75F, 8.3F, 3.0F, 1.5F, CubeDeformation.NONE),
            PartPose.offsetAndRotation(0.0F, -3.9F, 4.25F, 0.18F, 0.0F, 0.0F));
        // The 64×64 size sets how texOffs map onto the texture, so it must match the PNG's size.
        // Taking the "stahlhelm" child returns the parent with all nine cubes, so one render call
        // draws them all.
        return LayerDefinition.create(mesh, 64, 64).bakeRoot().getChild("stahlhelm");
    }

    private static final class StahlhelmLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        private StahlhelmLayer(PlayerRenderer renderer) {
            super(renderer);
        }

        @Override
        public void render(
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight,
            AbstractClientPlayer player,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
        ) {
            // If the head slot holds anything else, or nothing, nothing is pushed and nothing is
            // drawn.
            if (!player.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.ARTILLERY_EXPERT_GOGGLES.get())) {
                return;
            }
            // The push/pop pair keeps the head transform from leaking into layers that render
            // after this one.
            poseStack.pushPose();
            // This applies the head's current pivot and rotation, so the helmet follows head yaw
            // and pitch and the pixel offsets above line up with the head.
            this.getParentModel().head.translateAndRotate(poseStack);
            // Cutout drops fully transparent texels, and no-cull draws back faces, so the inside
            // of the shell stays visible.
            VertexConsumer buffer = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
            // NO_OVERLAY leaves out the red hurt tint and the white flash overlay.
            HELMET.render(poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
        }
    }
}
