// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setInitialPose(PartPose pose) { initialPose = pose; }
    public void loadPose(PartPose pose) {
        x = pose.x; y = pose.y; z = pose.z;
        xRot = pose.xRot; yRot = pose.yRot; zRot = pose.zRot;
        xScale = yScale = zScale = 1.0F;
    }
    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }
    public void copyFrom(ModelPart part) {
        xScale = part.xScale; yScale = part.yScale; zScale = part.zScale;
        xRot = part.xRot; yRot = part.yRot; zRot = part.zRot;
        x = part.x; y = part.y; z = part.z;
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) { render(poseStack, buffer, packedLight, packedOverlay, -1); }
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) for (Cube cube : cubes) cube.compile(poseStack.last(), buffer, packedLight, packedOverlay, color);
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay, color);
        poseStack.popPose();
    }
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) poseStack.scale(xScale, yScale, zScale);
    }

    // A box of six faces; positions in model pixels, UVs laid out as the game's box mapping.
    public static class Cube {
        private static final int[][] FACES = {{5, 4, 0, 1}, {2, 3, 7, 6}, {0, 4, 7, 3}, {1, 0, 3, 2}, {5, 1, 2, 6}, {4, 5, 6, 7}};
        private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}};
        private final float[][] corners = new float[8][];
        private final float[][] uvs = new float[6][];
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        public Cube(int texU, int texV, float originX, float originY, float originZ, float dimX, float dimY, float dimZ,
                float growX, float growY, float growZ, boolean mirror, float texScaleU, float texScaleV) {
            minX = originX; minY = originY; minZ = originZ;
            maxX = originX + dimX; maxY = originY + dimY; maxZ = originZ + dimZ;
            float x0 = originX - growX, y0 = originY - growY, z0 = originZ - growZ;
            float x1 = maxX + growX, y1 = maxY + growY, z1 = maxZ + growZ;
            // For a mirrored cube the game also reverses each face's vertex order and negates the
            // normal's x; here only the x bounds swap, so faces and normals stay laid out as
            // unmirrored.
            if (mirror) { float t = x1; x1 = x0; x0 = t; }
            for (int i = 0; i < 8; i++) corners[i] = new float[] {(i == 1 || i == 2 || i == 5 || i == 6) ? x1 : x0, (i == 2 || i == 3 || i == 6 || i == 7) ? y1 : y0, i >= 4 ? z1 : z0};
            float u0 = texU, u1 = texU + dimZ, u2 = u1 + dimX, u3 = u2 + dimX, u4 = u2 + dimZ, u5 = u4 + dimX;
            float v0 = texV, v1 = texV + dimZ, v2 = v1 + dimY;
            float[][] rects = {{u1, v0, u2, v1}, {u2, v1, u3, v0}, {u0, v1, u1, v2}, {u1, v1, u2, v2}, {u2, v1, u4, v2}, {u4, v1, u5, v2}};
            for (int f = 0; f < 6; f++) uvs[f] = new float[] {rects[f][0] / texScaleU, rects[f][1] / texScaleV, rects[f][2] / texScaleU, rects[f][3] / texScaleV};
        }

        public void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            for (int f = 0; f < 6; f++) {
                Vector3f normal = pose.transformNormal(NORMALS[f][0], NORMALS[f][1], NORMALS[f][2], new Vector3f());
                float[] uv = uvs[f];
                float[][] corner = {{uv[2], uv[1]}, {uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}};
                for (int v = 0; v < 4; v++) {
                    float[] p = corners[FACES[f][v]];
                    Vector3f pos = pose.pose().transformPosition(p[0] / 16.0F, p[1] / 16.0F, p[2] / 16.0F, new Vector3f());
                    buffer.addVertex(pos.x(), pos.y(), pos.z(), color, corner[v][0], corner[v][1], packedOverlay, packedLight, normal.x(), normal.y(), normal.z());
                }
            }
        }
    }
}
