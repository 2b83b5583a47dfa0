/*
 * Builds and animates a quadcopter entity model. createBodyLayer lays out a body, a camera, four
 * angled arms and four rotor hubs, each hub with a "blades" child, on a 64x64 texture. The
 * constructor takes the baked root and looks up the four rotors by the same names. Each frame,
 * setupAnim sets the blade yaw from the entity's age, turning the diagonal pairs in opposite
 * directions, and renderToBuffer draws the whole part tree from the root.
 */
package com.example.blankmod.client;

import com.example.blankmod.FpvDroneEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

final class FpvDroneModel extends EntityModel<FpvDroneEntity> {
    /**
     * Corner offsets in model units: negative z is the camera end and negative x the left. Rotors
     * sit at the full offset and arm centres at 0.55 of it.
     */
    private static final float FRONT = -3.8F;
    private static final float REAR = 3.8F;
    private static final float LEFT = -3.8F;
    private static final float RIGHT = 3.8F;

    private final ModelPart root;
    private final ModelPart frontLeftRotor;
    private final ModelPart frontRightRotor;
    private final ModelPart rearLeftRotor;
    private final ModelPart rearRightRotor;

    /**
     * Expects a root baked from createBodyLayer. The rotor names must match the ones added there,
     * or these lookups fail.
     */
    FpvDroneModel(ModelPart root) {
        this.root = root;
        frontLeftRotor = root.getChild("front_left_rotor");
        frontRightRotor = root.getChild("front_right_rotor");
        rearLeftRotor = root.getChild("rear_left_rotor");
        rearRightRotor = root.getChild("rear_right_rotor");
    }

    static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.getRoot();
        // The body boxes use absolute coordinates under a zero pose, so their y values of about 18
        // to 21 line up with the arm height of 19.5 and the rotor height of 19.
        parts.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.4F, 18.65F, -3.2F, 4.8F, 1.8F, 6.4F)
                .texOffs(32, 0).addBox(-1.8F, 18.2F, -2.5F, 3.6F, 0.5F, 5.0F)
                .texOffs(0, 14).addBox(-1.6F, 20.35F, -1.8F, 3.2F, 0.9F, 3.8F)
                .texOffs(24, 14).addBox(-1.6F, 18.95F, 2.95F, 3.2F, 1.25F, 1.2F), PartPose.ZERO);
        // These boxes are relative to a pivot at z -3.1. The lens box reaches z of about -4.45, so
        // it sticks out past the body's front face at -3.2.
        parts.addOrReplaceChild("camera", CubeListBuilder.create()
                .texOffs(40, 14).addBox(-1.1F, -0.85F, -1.0F, 2.2F, 1.7F, 1.7F)
                .texOffs(52, 14).addBox(-0.65F, -0.55F, -1.35F, 1.3F, 1.1F, 0.4F),
                PartPose.offset(0.0F, 20.25F, -3.1F));
        addArm(parts, "front_left_arm", LEFT, FRONT);
        addArm(parts, "front_right_arm", RIGHT, FRONT);
        addArm(parts, "rear_left_arm", LEFT, REAR);
        addArm(parts, "rear_right_arm", RIGHT, REAR);
        addRotor(parts, "front_left_rotor", LEFT, FRONT);
        addRotor(parts, "front_right_rotor", RIGHT, FRONT);
        addRotor(parts, "rear_left_rotor", LEFT, REAR);
        addRotor(parts, "rear_right_rotor", RIGHT, REAR);
        return LayerDefinition.create(mesh, 64, 64);
    }

    private static void addArm(PartDefinition parts, String name, float x, float z) {
        // A y rotation of atan2(x, z) turns the box's long z axis toward (x, z). For front-left
        // (-3.8, -3.8) that is about -2.36 rad, so the 4.4-long arm lies along the diagonal,
        // centred at (-2.09, -2.09).
        float yaw = (float) Math.atan2(x, z);
        parts.addOrReplaceChild(name, CubeListBuilder.create()
                .texOffs(0, 24).addBox(-0.3F, -0.25F, -2.2F, 0.6F, 0.5F, 4.4F),
                PartPose.offsetAndRotation(x * 0.55F, 19.5F, z * 0.55F, 0.0F, yaw, 0.0F));
    }

    /**
     * The hub sits at the full corner offset. The blades child gets a zero pose, so it pivots on
     * the hub's origin.
     */
    private static void addRotor(PartDefinition parts, String name, float x, float z) {
        parts.addOrReplaceChild(name, CubeListBuilder.create()
                .texOffs(0, 32).addBox(-0.65F, -0.65F, -0.65F, 1.3F, 1.0F, 1.3F)
                .texOffs(12, 32).addBox(-0.75F, -0.2F, -0.75F, 1.5F, 0.3F, 1.5F),
                PartPose.offset(x, 19.0F, z));
        // Two crossed thin boxes, each 4 units long, form the blades. As a child part, only they
        // turn when their yRot changes, and the hub stays still.
        parts.getChild(name).addOrReplaceChild("blades", CubeListBuilder.create()
                .texOffs(0, 38).addBox(-2.0F, -0.82F, -0.24F, 4.0F, 0.14F, 0.48F)
                .texOffs(12, 38).addBox(-0.24F, -0.81F, -2.0F, 0.48F, 0.14F, 4.0F), PartPose.ZERO);
    }

    @Override
    public void setupAnim(FpvDroneEntity drone, float limbSwing, float limbSwingAmount, float ageInTicks,
            float headYaw, float headPitch) {
        // The spin is 2.75 rad per tick; at ageInTicks 10 it is 27.5 rad. The angle is never
        // wrapped and simply grows with age.
        float spin = ageInTicks * 2.75F;
        // Front-left and rear-right get +spin and the other diagonal gets -spin, so each diagonal
        // pair turns opposite to the other.
        frontLeftRotor.getChild("blades").yRot = spin;
        rearRightRotor.getChild("blades").yRot = spin;
        frontRightRotor.getChild("blades").yRot = -spin;
        rearLeftRotor.getChild("blades").yRot = -spin;
    }

    /**
     * Rendering the root draws the body, camera, arms and rotors, with their blades, in one pass.
     */
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
            int color) {
        root.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
