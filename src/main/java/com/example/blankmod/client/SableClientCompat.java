/*
 * Gives client code optional access to a sub-level library, Sable, by finding its classes and
 * methods through reflection on first use and caching them in static fields. Two separate lazy
 * initializers fill two groups of fields: one for helper-based projection and one for container,
 * render-pose and render-dispatcher access. Each initializer runs at most once, and any lookup
 * failure nulls its whole group. Every entry point checks the fields it needs for null and falls
 * back to the unchanged input, zero velocity, null, an empty list or false. Results that are not
 * finite Vec3 values are treated the same way as failures.
 */
package com.example.blankmod.client;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.Position;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

/** Optional reflective bridge to Sable's sub-level projection and rendering; a no-op when Sable is absent. */
public final class SableClientCompat {
    /**
     * Set to true before the lookups run, and nothing resets it, so a failed lookup is never
     * retried.
     */
    private static boolean checked;
    /**
     * Value of the static HELPER field, used as the receiver for projectOut, getContaining and the
     * getVelocity lookup.
     */
    private static Object helper;
    private static Method projectOut;
    private static Method getContaining;
    private static Method logicalPose;
    private static Method transformNormal;
    /**
     * Guards initializeObservation in the same run-once way as checked guards initialize.
     */
    private static boolean observationChecked;
    /**
     * getContainer and getDispatcher are invoked with a null receiver, so they are resolved as
     * static methods; the other methods are instance methods.
     */
    private static Method getClientContainer;
    private static Method getSubLevelByUuid;
    private static Method clientRenderPose;
    private static Method transformPosition;
    private static Method getAllSubLevels;
    private static Method clientGetPlot;
    private static Method plotGetBoundingBox;
    private static Method integerBoundsToAabb;
    private static Method getSubLevelRenderDispatcher;
    private static Method renderSubLevelSectionLayer;

    private SableClientCompat() {
    }

    /** Converts to world space only when Sable is installed; otherwise the position is returned unchanged. */
    static Vec3 projectToWorld(Level level,
                               Vec3 position) {
        // initialize is idempotent, so calling it on every projection only costs a flag check
        // after the first call.
        initialize();
        if (projectOut == null) {
            return position;
        }
        try {
            Object result = projectOut.invoke(helper, level, position);
            // A result that is not a Vec3, or has NaN or infinite parts, falls back to the input,
            // so this method never returns null.
            return result instanceof Vec3 projected && isFinite(projected) ? projected : position;
        } catch (ReflectiveOperationException | LinkageError exception) {
            return position;
        }
    }

    /**
     * Same projection as projectToWorld, but it returns null instead of the input when the level
     * is null, Sable is missing, the call fails or the result is not finite.
     */
    public static Vec3 projectBoundPosition(
            Level level, Vec3 position) {
        if (level == null) {
            return null;
        }
        initialize();
        if (projectOut == null) {
            return null;
        }
        try {
            Object result = projectOut.invoke(helper, level, position);
            return result instanceof Vec3 projected && isFinite(projected) ? projected : null;
        } catch (ReflectiveOperationException | LinkageError exception) {
            return null;
        }
    }

    /**
     * Returns Vec3.ZERO when the helper is absent, getVelocity cannot be found or fails, or the
     * result is not finite.
     */
    static Vec3 velocityAt(
            Level level, Vec3 position) {
        initialize();
        if (helper != null) {
            try {
                // getVelocity is looked up on each call instead of being cached, so its absence
                // does not disable the cached helper methods.
                Method velocity = helper.getClass().getMethod(
                        "getVelocity", Level.class,
                        Position.class);
                Object result = velocity.invoke(helper, level, position);
                if (result instanceof Vec3 value && isFinite(value)) {
                    return value;
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {}
        }
        return Vec3.ZERO;
    }

    /** Projects a point through the world-space basis obtained by projecting the anchor's unit axes. */
    static Vec3 projectFromAnchor(
            Level level, Vec3 localAnchor,
            Vec3 localPosition) {
        // The three axis vectors are finite differences of unit steps, which approximate the
        // local-to-world linear map at the anchor. For example, if projection only shifts by
        // (10,0,0), every axis stays a unit axis and the result is localPosition plus (10,0,0).
        Vec3 worldAnchor = projectToWorld(level, localAnchor);
        Vec3 worldX = projectToWorld(level, localAnchor.add(1.0D, 0.0D, 0.0D)).subtract(worldAnchor);
        Vec3 worldY = projectToWorld(level, localAnchor.add(0.0D, 1.0D, 0.0D)).subtract(worldAnchor);
        Vec3 worldZ = projectToWorld(level, localAnchor.add(0.0D, 0.0D, 1.0D)).subtract(worldAnchor);
        Vec3 offset = localPosition.subtract(localAnchor);
        Vec3 projected = worldAnchor
                .add(worldX.scale(offset.x)).add(worldY.scale(offset.y)).add(worldZ.scale(offset.z));
        // If large offsets or a bad projection produce a non-finite point, the anchor's own
        // projection is returned instead.
        return isFinite(projected) ? projected : worldAnchor;
    }

    /**
     * Returns whichever of the direct and the anchor-based projection lies nearer to the previous world position.
     */
    static Vec3 projectContinuous(
            Level level, Vec3 localAnchor,
            Vec3 localPosition, Vec3 previousWorld) {
        // Both candidates are computed even when previousWorld is null, though only direct is used
        // in that case.
        Vec3 direct = projectToWorld(level, localPosition);
        Vec3 anchored = projectFromAnchor(level, localAnchor, localPosition);
        if (previousWorld == null) {
            return direct;
        }
        // On a tie the direct projection wins. For example, with previousWorld (0,0,0), direct at
        // distance² 4 and anchored at 1, the anchored result is returned.
        return direct.distanceToSqr(previousWorld) <= anchored.distanceToSqr(previousWorld) ? direct : anchored;
    }

    /**
     * Rotates a local direction into world space. It prefers the containing sub-level's logical
     * pose and falls back to the difference of two projected points.
     */
    static Vec3 projectVector(
            Level level, Vec3 localOrigin,
            Vec3 localVector) {
        initialize();
        // All three methods are needed to rotate with the logical pose; if any is missing, the
        // projection fallback below is used.
        if (getContaining != null && logicalPose != null && transformNormal != null) {
            try {
                Object subLevel = getContaining.invoke(helper, level, localOrigin);
                // When getContaining returns no sub-level, or the result is not finite, control
                // falls through to the fallback.
                if (subLevel != null) {
                    Object pose = logicalPose.invoke(subLevel);
                    Object result = transformNormal.invoke(pose, localVector);
                    if (result instanceof Vec3 projected && isFinite(projected)) {
                        return projected;
                    }
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {}
        }
        // Without Sable, projectToWorld is the identity, so this fallback returns localVector
        // unchanged (origin plus vector, minus origin).
        Vec3 worldOrigin = projectToWorld(level, localOrigin);
        Vec3 worldEnd = projectFromAnchor(
                level, localOrigin, localOrigin.add(localVector));
        return worldEnd.subtract(worldOrigin);
    }

    /** World-space corners and center of a Sable sub-level's local bounds at its render pose. */
    public static ObservationPose observationPose(Level level, UUID structureId,
                                                  AABB localBounds, float partialTicks) {
        if (level == null || structureId == null || localBounds == null) {
            return null;
        }
        // This path uses only the observation field group, so it works independently of whether
        // initialize succeeded.
        initializeObservation();
        if (getClientContainer == null || getSubLevelByUuid == null || clientRenderPose == null || transformPosition == null) {
            return null;
        }
        try {
            Object container = getClientContainer.invoke(null, level);
            Object subLevel = getSubLevelByUuid.invoke(container, structureId);
            if (subLevel == null) {
                return null;
            }
            // partialTicks is passed straight to renderPose; a null pose yields null rather than
            // an exception.
            Object pose = clientRenderPose.invoke(subLevel, partialTicks);
            return pose == null ? null : transformBounds(pose, localBounds);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    /** World-space position and orthonormal forward/up axes of a local frame on a Sable sub-level. */
    public static ObservationTransform observationTransform(
            Level level, UUID structureId,
            Vec3 localPosition, Vec3 localForward,
            Vec3 localUp, float partialTicks) {
        if (level == null || structureId == null || localPosition == null
                || localForward == null || localUp == null) {
            return null;
        }
        initializeObservation();
        if (getClientContainer == null || getSubLevelByUuid == null
                || clientRenderPose == null || transformPosition == null) {
            return null;
        }
        try {
            Object container = getClientContainer.invoke(null, level);
            Object subLevel = getSubLevelByUuid.invoke(container, structureId);
            if (subLevel == null) {
                return null;
            }
            Object pose = clientRenderPose.invoke(subLevel, partialTicks);
            if (pose == null) {
                return null;
            }
            // Transforming three points instead of two directions means the pose's translation
            // cancels in the subtractions below.
            Vec3 position = transformedPoint(pose, localPosition);
            Vec3 forwardPoint = transformedPoint(pose, localPosition.add(localForward));
            Vec3 upPoint = transformedPoint(pose, localPosition.add(localUp));
            if (position == null || forwardPoint == null || upPoint == null) {
                return null;
            }
            Vec3 forward = forwardPoint.subtract(position);
            Vec3 up = upPoint.subtract(position);
            // A squared length below 1e-10 is a length below 1e-5; such axes are too short to
            // normalize reliably, so null is returned.
            if (forward.lengthSqr() < 1.0e-10D || up.lengthSqr() < 1.0e-10D) {
                return null;
            }
            forward = forward.normalize();
            // Removes forward's component from up (Gram-Schmidt). For example, forward (1,0,0) and
            // up (1,1,0) give dot 1, so up becomes (0,1,0).
            up = up.subtract(forward.scale(up.dot(forward)));
            // If up was parallel to forward, nothing remains after the projection, and no frame
            // can be built.
            if (up.lengthSqr() < 1.0e-10D) {
                return null;
            }
            return new ObservationTransform(position, forward, up.normalize());
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    /** Same transform, for the sub-level that contains the given local anchor. */
    static ObservationTransform observationTransformAt(
            Level level, Vec3 localAnchor,
            Vec3 localForward, Vec3 localUp,
            float partialTicks) {
        if (level == null || localAnchor == null || localForward == null || localUp == null) {
            return null;
        }
        initialize();
        // Relies on the helper group from initialize to find the sub-level, then on the
        // observation group through observationTransform.
        if (helper == null || getContaining == null) {
            return null;
        }
        try {
            Object subLevel = getContaining.invoke(helper, level, localAnchor);
            if (subLevel == null) {
                return null;
            }
            // getUniqueId is resolved on the sub-level's runtime class for each call. The anchor
            // itself becomes the frame's local position in the delegated call.
            Object idValue = subLevel.getClass().getMethod("getUniqueId").invoke(subLevel);
            return idValue instanceof UUID id
                    ? observationTransform(level, id, localAnchor, localForward, localUp, partialTicks)
                    : null;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Builds one ObservationPose per sub-level whose plot bounds and render pose resolve; the rest
     * are skipped.
     */
    public static List<ObservationPose> allObservationPoses(Level level,
                                                                     float partialTicks) {
        if (level == null) {
            return List.of();
        }
        initializeObservation();
        // initializeObservation sets its fields all-or-nothing, so clientRenderPose and
        // transformPosition are also present once this check passes.
        if (getClientContainer == null || getAllSubLevels == null || clientGetPlot == null
                || plotGetBoundingBox == null || integerBoundsToAabb == null) {
            return List.of();
        }
        try {
            Object container = getClientContainer.invoke(null, level);
            Object iterable = getAllSubLevels.invoke(container);
            if (!(iterable instanceof Iterable<?> structures)) {
                return List.of();
            }
            List<ObservationPose> poses = new ArrayList<>();
            // Each sub-level gets its own try block, so a reflective failure in one only skips
            // that entry instead of emptying the whole list.
            for (Object subLevel : structures) {
                if (subLevel == null) {
                    continue;
                }
                try {
                    Object plot = clientGetPlot.invoke(subLevel);
                    if (plot == null) {
                        continue;
                    }
                    Object integerBounds = plotGetBoundingBox.invoke(plot);
                    if (integerBounds == null) {
                        continue;
                    }
                    Object localBounds = integerBoundsToAabb.invoke(integerBounds);
                    // Non-finite or inverted bounds are skipped before any corners are
                    // transformed.
                    if (!(localBounds instanceof AABB bounds)
                            || !finiteBounds(bounds)) {
                        continue;
                    }
                    Object renderPose = clientRenderPose.invoke(subLevel, partialTicks);
                    ObservationPose pose = renderPose == null ? null : transformBounds(renderPose, bounds);
                    if (pose != null) {
                        poses.add(pose);
                    }
                } catch (ReflectiveOperationException | LinkageError ignored) {
                    // A sub-level that fails to resolve is skipped.
                }
            }
            // Returns an unmodifiable copy; no nulls were added, so List.copyOf cannot reject the
            // list.
            return List.copyOf(poses);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return List.of();
        }
    }

    /**
     * Draws the block sections of all Sable sub-levels with the given shader, one chunk buffer layer at a time.
     */
    public static boolean renderThermalBlockGeometry(Level level,
                                                     ShaderInstance shader,
                                                     Vec3 camera, Matrix4f modelView,
                                                     Matrix4f projection, float partialTicks) {
        if (level == null || shader == null || camera == null || modelView == null || projection == null) {
            return false;
        }
        initializeObservation();
        // Rendering needs only these four methods; plot and pose lookups are not used here.
        if (getClientContainer == null || getAllSubLevels == null || getSubLevelRenderDispatcher == null
                || renderSubLevelSectionLayer == null) {
            return false;
        }
        try {
            Object container = getClientContainer.invoke(null, level);
            Object subLevels = getAllSubLevels.invoke(container);
            // The sub-level iterable is passed to the dispatcher as is; this check only makes sure
            // it matches the Iterable parameter of renderSectionLayer.
            if (!(subLevels instanceof Iterable<?>)) {
                return false;
            }
            Object dispatcher = getSubLevelRenderDispatcher.invoke(null);
            if (dispatcher == null) {
                return false;
            }
            // For each chunk layer, the uniforms and block-atlas sampler are set and applied
            // before the draw and cleared after it, so shader state does not carry into the next
            // layer.
            for (RenderType layer : RenderType.chunkBufferLayers()) {
                // The matrices and window passed here fill the shader's standard uniforms, using
                // quads as the primitive mode.
                shader.setDefaultUniforms(VertexFormat.Mode.QUADS, modelView, projection,
                        Minecraft.getInstance().getWindow());
                shader.setSampler("Sampler0", Minecraft.getInstance().getTextureManager()
                        .getTexture(TextureAtlas.LOCATION_BLOCKS));
                shader.apply();
                renderSubLevelSectionLayer.invoke(dispatcher, subLevels, layer, shader,
                        camera.x, camera.y, camera.z, modelView, projection, partialTicks);
                shader.clear();
            }
            // true means every layer's draw call returned without throwing.
            return true;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Zero-thickness boxes pass because max equal to min is allowed on each axis.
     */
    private static boolean finiteBounds(AABB bounds) {
        return Double.isFinite(bounds.minX) && Double.isFinite(bounds.minY) && Double.isFinite(bounds.minZ)
                && Double.isFinite(bounds.maxX) && Double.isFinite(bounds.maxY) && Double.isFinite(bounds.maxZ)
                && bounds.maxX >= bounds.minX && bounds.maxY >= bounds.minY && bounds.maxZ >= bounds.minZ;
    }

    /**
     * Returns null as soon as any corner transforms to a non-Vec3 or non-finite value. Reflective
     * exceptions go to the caller's handler.
     */
    private static ObservationPose transformBounds(Object pose, AABB localBounds)
            throws ReflectiveOperationException {
        Vec3[] local = corners(localBounds);
        Vec3[] world = new Vec3[local.length];
        Vec3 center = Vec3.ZERO;
        for (int index = 0; index < local.length; index++) {
            Object result = transformPosition.invoke(pose, local[index]);
            if (!(result instanceof Vec3 point) || !isFinite(point)) {
                return null;
            }
            world[index] = point;
            // The center is the mean of the eight transformed corners, not the transform of the
            // local center, though the two match for an affine pose.
            center = center.add(point);
        }
        return new ObservationPose(world, center.scale(1.0D / world.length));
    }

    private static Vec3 transformedPoint(Object pose, Vec3 local)
            throws ReflectiveOperationException {
        Object value = transformPosition.invoke(pose, local);
        return value instanceof Vec3 point && isFinite(point) ? point : null;
    }

    /**
     * Bits 0, 1 and 2 of the index select max over min for X, Y and Z. For example, index 5
     * (binary 101) gives (maxX, minY, maxZ).
     */
    private static Vec3[] corners(AABB bounds) {
        Vec3[] corners = new Vec3[8];
        for (int index = 0; index < corners.length; index++) {
            corners[index] = new Vec3(
                    (index & 1) == 0 ? bounds.minX : bounds.maxX,
                    (index & 2) == 0 ? bounds.minY : bounds.maxY,
                    (index & 4) == 0 ? bounds.minZ : bounds.maxZ);
        }
        return corners;
    }

    private static void initializeObservation() {
        if (observationChecked) {
            return;
        }
        observationChecked = true;
        // All classes are loaded before any field is assigned. The catch block nulls every field,
        // so a failure partway through cannot leave some fields set.
        try {
            Class<?> container = Class.forName("dev.ryanhcode.sable.api.sublevel.SubLevelContainer");
            Class<?> clientSubLevel = Class.forName("dev.ryanhcode.sable.sublevel.ClientSubLevel");
            Class<?> levelPlot = Class.forName("dev.ryanhcode.sable.sublevel.plot.LevelPlot");
            Class<?> integerBounds = Class.forName("dev.ryanhcode.sable.companion.math.BoundingBox3ic");
            // The pose interface is loaded here and in initialize, so each group works without the
            // other.
            Class<?> pose = Class.forName("dev.ryanhcode.sable.companion.math.Pose3dc");
            Class<?> subLevelRenderer = Class.forName("dev.ryanhcode.sable.sublevel.render.SubLevelRenderer");
            Class<?> renderDispatcher = Class.forName(
                    "dev.ryanhcode.sable.sublevel.render.dispatcher.SubLevelRenderDispatcher");
            getClientContainer = container.getMethod("getContainer", Level.class);
            getSubLevelByUuid = container.getMethod("getSubLevel", UUID.class);
            getAllSubLevels = container.getMethod("getAllSubLevels");
            clientRenderPose = clientSubLevel.getMethod("renderPose", float.class);
            clientGetPlot = clientSubLevel.getMethod("getPlot");
            plotGetBoundingBox = levelPlot.getMethod("getBoundingBox");
            integerBoundsToAabb = integerBounds.getMethod("toAABB");
            transformPosition = pose.getMethod("transformPosition", Vec3.class);
            getSubLevelRenderDispatcher = subLevelRenderer.getMethod("getDispatcher");
            renderSubLevelSectionLayer = renderDispatcher.getMethod(
                    "renderSectionLayer", Iterable.class, RenderType.class,
                    ShaderInstance.class,
                    double.class, double.class, double.class,
                    Matrix4f.class, Matrix4f.class, float.class);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            getClientContainer = null;
            getSubLevelByUuid = null;
            getAllSubLevels = null;
            clientRenderPose = null;
            clientGetPlot = null;
            plotGetBoundingBox = null;
            integerBoundsToAabb = null;
            transformPosition = null;
            getSubLevelRenderDispatcher = null;
            renderSubLevelSectionLayer = null;
        }
    }

    /**
     * Resolves the helper group once: the HELPER object is read with a null receiver, so it is a
     * static field, and its methods are looked up on the helper's runtime class.
     */
    private static void initialize() {
        if (checked) {
            return;
        }
        checked = true;
        try {
            Class<?> sable = Class.forName("dev.ryanhcode.sable.Sable");
            helper = sable.getField("HELPER").get(null);
            projectOut = helper.getClass().getMethod(
                    "projectOutOfSubLevel",
                    Level.class, Position.class);
            getContaining = helper.getClass().getMethod(
                    "getContaining", Level.class,
                    Position.class);
            Class<?> subLevelAccess = Class.forName("dev.ryanhcode.sable.companion.SubLevelAccess");
            Class<?> pose = Class.forName("dev.ryanhcode.sable.companion.math.Pose3dc");
            logicalPose = subLevelAccess.getMethod("logicalPose");
            transformNormal = pose.getMethod("transformNormal", Vec3.class);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            helper = null;
            projectOut = null;
            getContaining = null;
            logicalPose = null;
            transformNormal = null;
        }
    }

    /**
     * Rejects NaN and both infinities on any axis.
     */
    private static boolean isFinite(Vec3 position) {
        return Double.isFinite(position.x)
                && Double.isFinite(position.y)
                && Double.isFinite(position.z);
    }

    /**
     * The corner order follows the index bits of corners(). The center is the mean of those
     * corners.
     */
    public record ObservationPose(Vec3[] corners, Vec3 center) {
    }

    /**
     * When built by observationTransform, forward and up are unit length and orthogonal to each
     * other.
     */
    public record ObservationTransform(
            Vec3 position, Vec3 forward,
            Vec3 up) {
    }
}
