package com.example.blankmod.client;

import java.lang.reflect.Method;

/** Optional reflective bridge to Sable's sub-level projection and rendering; a no-op when Sable is absent. */
public final class SableClientCompat {
    private static boolean checked;
    private static Object helper;
    private static Method projectOut;
    private static Method getContaining;
    private static Method logicalPose;
    private static Method transformNormal;
    private static boolean observationChecked;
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
    static net.minecraft.world.phys.Vec3 projectToWorld(net.minecraft.world.level.Level level,
                                                        net.minecraft.world.phys.Vec3 position) {
        initialize();
        if (projectOut == null) {
            return position;
        }
        try {
            Object result = projectOut.invoke(helper, level, position);
            return result instanceof net.minecraft.world.phys.Vec3 projected && isFinite(projected) ? projected : position;
        } catch (ReflectiveOperationException | LinkageError exception) {
            return position;
        }
    }

    public static net.minecraft.world.phys.Vec3 projectBoundPosition(
            net.minecraft.world.level.Level level, net.minecraft.world.phys.Vec3 position) {
        if (level == null) {
            return null;
        }
        initialize();
        if (projectOut == null) {
            return null;
        }
        try {
            Object result = projectOut.invoke(helper, level, position);
            return result instanceof net.minecraft.world.phys.Vec3 projected && isFinite(projected) ? projected : null;
        } catch (ReflectiveOperationException | LinkageError exception) {
            return null;
        }
    }

    static net.minecraft.world.phys.Vec3 velocityAt(
            net.minecraft.world.level.Level level, net.minecraft.world.phys.Vec3 position) {
        initialize();
        if (helper != null) {
            try {
                java.lang.reflect.Method velocity = helper.getClass().getMethod(
                        "getVelocity", net.minecraft.world.level.Level.class,
                        net.minecraft.core.Position.class);
                Object result = velocity.invoke(helper, level, position);
                if (result instanceof net.minecraft.world.phys.Vec3 value && isFinite(value)) {
                    return value;
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {}
        }
        return net.minecraft.world.phys.Vec3.ZERO;
    }

    /** Projects a point through the world-space basis obtained by projecting the anchor's unit axes. */
    static net.minecraft.world.phys.Vec3 projectFromAnchor(
            net.minecraft.world.level.Level level, net.minecraft.world.phys.Vec3 localAnchor,
            net.minecraft.world.phys.Vec3 localPosition) {
        net.minecraft.world.phys.Vec3 worldAnchor = projectToWorld(level, localAnchor);
        net.minecraft.world.phys.Vec3 worldX = projectToWorld(level, localAnchor.add(1.0D, 0.0D, 0.0D)).subtract(worldAnchor);
        net.minecraft.world.phys.Vec3 worldY = projectToWorld(level, localAnchor.add(0.0D, 1.0D, 0.0D)).subtract(worldAnchor);
        net.minecraft.world.phys.Vec3 worldZ = projectToWorld(level, localAnchor.add(0.0D, 0.0D, 1.0D)).subtract(worldAnchor);
        net.minecraft.world.phys.Vec3 offset = localPosition.subtract(localAnchor);
        net.minecraft.world.phys.Vec3 projected = worldAnchor
                .add(worldX.scale(offset.x)).add(worldY.scale(offset.y)).add(worldZ.scale(offset.z));
        return isFinite(projected) ? projected : worldAnchor;
    }

    /**
     * Returns whichever of the direct and the anchor-based projection lies nearer to the previous world position.
     */
    static net.minecraft.world.phys.Vec3 projectContinuous(
            net.minecraft.world.level.Level level, net.minecraft.world.phys.Vec3 localAnchor,
            net.minecraft.world.phys.Vec3 localPosition, net.minecraft.world.phys.Vec3 previousWorld) {
        net.minecraft.world.phys.Vec3 direct = projectToWorld(level, localPosition);
        net.minecraft.world.phys.Vec3 anchored = projectFromAnchor(level, localAnchor, localPosition);
        if (previousWorld == null) {
            return direct;
        }
        return direct.distanceToSqr(previousWorld) <= anchored.distanceToSqr(previousWorld) ? direct : anchored;
    }

    static net.minecraft.world.phys.Vec3 projectVector(
            net.minecraft.world.level.Level level, net.minecraft.world.phys.Vec3 localOrigin,
            net.minecraft.world.phys.Vec3 localVector) {
        initialize();
        if (getContaining != null && logicalPose != null && transformNormal != null) {
            try {
                Object subLevel = getContaining.invoke(helper, level, localOrigin);
                if (subLevel != null) {
                    Object pose = logicalPose.invoke(subLevel);
                    Object result = transformNormal.invoke(pose, localVector);
                    if (result instanceof net.minecraft.world.phys.Vec3 projected && isFinite(projected)) {
                        return projected;
                    }
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {}
        }
        net.minecraft.world.phys.Vec3 worldOrigin = projectToWorld(level, localOrigin);
        net.minecraft.world.phys.Vec3 worldEnd = projectFromAnchor(
                level, localOrigin, localOrigin.add(localVector));
        return worldEnd.subtract(worldOrigin);
    }

    /** World-space corners and center of a Sable sub-level's local bounds at its render pose. */
    public static ObservationPose observationPose(net.minecraft.world.level.Level level, java.util.UUID structureId,
                                                 net.minecraft.world.phys.AABB localBounds, float partialTicks) {
        if (level == null || structureId == null || localBounds == null) {
            return null;
        }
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
            Object pose = clientRenderPose.invoke(subLevel, partialTicks);
            return pose == null ? null : transformBounds(pose, localBounds);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    /** World-space position and orthonormal forward/up axes of a local frame on a Sable sub-level. */
    public static ObservationTransform observationTransform(
            net.minecraft.world.level.Level level, java.util.UUID structureId,
            net.minecraft.world.phys.Vec3 localPosition, net.minecraft.world.phys.Vec3 localForward,
            net.minecraft.world.phys.Vec3 localUp, float partialTicks) {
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
            net.minecraft.world.phys.Vec3 position = transformedPoint(pose, localPosition);
            net.minecraft.world.phys.Vec3 forwardPoint = transformedPoint(pose, localPosition.add(localForward));
            net.minecraft.world.phys.Vec3 upPoint = transformedPoint(pose, localPosition.add(localUp));
            if (position == null || forwardPoint == null || upPoint == null) {
                return null;
            }
            net.minecraft.world.phys.Vec3 forward = forwardPoint.subtract(position);
            net.minecraft.world.phys.Vec3 up = upPoint.subtract(position);
            if (forward.lengthSqr() < 1.0e-10D || up.lengthSqr() < 1.0e-10D) {
                return null;
            }
            forward = forward.normalize();
            up = up.subtract(forward.scale(up.dot(forward)));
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
            net.minecraft.world.level.Level level, net.minecraft.world.phys.Vec3 localAnchor,
            net.minecraft.world.phys.Vec3 localForward, net.minecraft.world.phys.Vec3 localUp,
            float partialTicks) {
        if (level == null || localAnchor == null || localForward == null || localUp == null) {
            return null;
        }
        initialize();
        if (helper == null || getContaining == null) {
            return null;
        }
        try {
            Object subLevel = getContaining.invoke(helper, level, localAnchor);
            if (subLevel == null) {
                return null;
            }
            Object idValue = subLevel.getClass().getMethod("getUniqueId").invoke(subLevel);
            return idValue instanceof java.util.UUID id
                    ? observationTransform(level, id, localAnchor, localForward, localUp, partialTicks)
                    : null;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    public static java.util.List<ObservationPose> allObservationPoses(net.minecraft.world.level.Level level,
                                                                     float partialTicks) {
        if (level == null) {
            return java.util.List.of();
        }
        initializeObservation();
        if (getClientContainer == null || getAllSubLevels == null || clientGetPlot == null
                || plotGetBoundingBox == null || integerBoundsToAabb == null) {
            return java.util.List.of();
        }
        try {
            Object container = getClientContainer.invoke(null, level);
            Object iterable = getAllSubLevels.invoke(container);
            if (!(iterable instanceof Iterable<?> structures)) {
                return java.util.List.of();
            }
            java.util.List<ObservationPose> poses = new java.util.ArrayList<>();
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
                    if (!(localBounds instanceof net.minecraft.world.phys.AABB bounds)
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
            return java.util.List.copyOf(poses);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return java.util.List.of();
        }
    }

    /**
     * Draws the block sections of all Sable sub-levels with the given shader, one chunk buffer layer at a time.
     */
    public static boolean renderThermalBlockGeometry(net.minecraft.world.level.Level level,
                                                     net.minecraft.client.renderer.ShaderInstance shader,
                                                     net.minecraft.world.phys.Vec3 camera, org.joml.Matrix4f modelView,
                                                     org.joml.Matrix4f projection, float partialTicks) {
        if (level == null || shader == null || camera == null || modelView == null || projection == null) {
            return false;
        }
        initializeObservation();
        if (getClientContainer == null || getAllSubLevels == null || getSubLevelRenderDispatcher == null
                || renderSubLevelSectionLayer == null) {
            return false;
        }
        try {
            Object container = getClientContainer.invoke(null, level);
            Object subLevels = getAllSubLevels.invoke(container);
            if (!(subLevels instanceof Iterable<?>)) {
                return false;
            }
            Object dispatcher = getSubLevelRenderDispatcher.invoke(null);
            if (dispatcher == null) {
                return false;
            }
            for (net.minecraft.client.renderer.RenderType layer : net.minecraft.client.renderer.RenderType.chunkBufferLayers()) {
                shader.setDefaultUniforms(com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS, modelView, projection,
                        net.minecraft.client.Minecraft.getInstance().getWindow());
                shader.setSampler("Sampler0", net.minecraft.client.Minecraft.getInstance().getTextureManager()
                        .getTexture(net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_BLOCKS));
                shader.apply();
                renderSubLevelSectionLayer.invoke(dispatcher, subLevels, layer, shader,
                        camera.x, camera.y, camera.z, modelView, projection, partialTicks);
                shader.clear();
            }
            return true;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return false;
        }
    }

    private static boolean finiteBounds(net.minecraft.world.phys.AABB bounds) {
        return Double.isFinite(bounds.minX) && Double.isFinite(bounds.minY) && Double.isFinite(bounds.minZ)
                && Double.isFinite(bounds.maxX) && Double.isFinite(bounds.maxY) && Double.isFinite(bounds.maxZ)
                && bounds.maxX >= bounds.minX && bounds.maxY >= bounds.minY && bounds.maxZ >= bounds.minZ;
    }

    private static ObservationPose transformBounds(Object pose, net.minecraft.world.phys.AABB localBounds)
            throws ReflectiveOperationException {
        net.minecraft.world.phys.Vec3[] local = corners(localBounds);
        net.minecraft.world.phys.Vec3[] world = new net.minecraft.world.phys.Vec3[local.length];
        net.minecraft.world.phys.Vec3 center = net.minecraft.world.phys.Vec3.ZERO;
        for (int index = 0; index < local.length; index++) {
            Object result = transformPosition.invoke(pose, local[index]);
            if (!(result instanceof net.minecraft.world.phys.Vec3 point) || !isFinite(point)) {
                return null;
            }
            world[index] = point;
            center = center.add(point);
        }
        return new ObservationPose(world, center.scale(1.0D / world.length));
    }

    private static net.minecraft.world.phys.Vec3 transformedPoint(Object pose, net.minecraft.world.phys.Vec3 local)
            throws ReflectiveOperationException {
        Object value = transformPosition.invoke(pose, local);
        return value instanceof net.minecraft.world.phys.Vec3 point && isFinite(point) ? point : null;
    }

    private static net.minecraft.world.phys.Vec3[] corners(net.minecraft.world.phys.AABB bounds) {
        net.minecraft.world.phys.Vec3[] corners = new net.minecraft.world.phys.Vec3[8];
        for (int index = 0; index < corners.length; index++) {
            corners[index] = new net.minecraft.world.phys.Vec3(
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
        try {
            Class<?> container = Class.forName("dev.ryanhcode.sable.api.sublevel.SubLevelContainer");
            Class<?> clientSubLevel = Class.forName("dev.ryanhcode.sable.sublevel.ClientSubLevel");
            Class<?> levelPlot = Class.forName("dev.ryanhcode.sable.sublevel.plot.LevelPlot");
            Class<?> integerBounds = Class.forName("dev.ryanhcode.sable.companion.math.BoundingBox3ic");
            Class<?> pose = Class.forName("dev.ryanhcode.sable.companion.math.Pose3dc");
            Class<?> subLevelRenderer = Class.forName("dev.ryanhcode.sable.sublevel.render.SubLevelRenderer");
            Class<?> renderDispatcher = Class.forName(
                    "dev.ryanhcode.sable.sublevel.render.dispatcher.SubLevelRenderDispatcher");
            getClientContainer = container.getMethod("getContainer", net.minecraft.world.level.Level.class);
            getSubLevelByUuid = container.getMethod("getSubLevel", java.util.UUID.class);
            getAllSubLevels = container.getMethod("getAllSubLevels");
            clientRenderPose = clientSubLevel.getMethod("renderPose", float.class);
            clientGetPlot = clientSubLevel.getMethod("getPlot");
            plotGetBoundingBox = levelPlot.getMethod("getBoundingBox");
            integerBoundsToAabb = integerBounds.getMethod("toAABB");
            transformPosition = pose.getMethod("transformPosition", net.minecraft.world.phys.Vec3.class);
            getSubLevelRenderDispatcher = subLevelRenderer.getMethod("getDispatcher");
            renderSubLevelSectionLayer = renderDispatcher.getMethod(
                    "renderSectionLayer", Iterable.class, net.minecraft.client.renderer.RenderType.class,
                    net.minecraft.client.renderer.ShaderInstance.class,
                    double.class, double.class, double.class,
                    org.joml.Matrix4f.class, org.joml.Matrix4f.class, float.class);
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
                    net.minecraft.world.level.Level.class, net.minecraft.core.Position.class);
            getContaining = helper.getClass().getMethod(
                    "getContaining", net.minecraft.world.level.Level.class,
                    net.minecraft.core.Position.class);
            Class<?> subLevelAccess = Class.forName("dev.ryanhcode.sable.companion.SubLevelAccess");
            Class<?> pose = Class.forName("dev.ryanhcode.sable.companion.math.Pose3dc");
            logicalPose = subLevelAccess.getMethod("logicalPose");
            transformNormal = pose.getMethod("transformNormal", net.minecraft.world.phys.Vec3.class);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            helper = null;
            projectOut = null;
            getContaining = null;
            logicalPose = null;
            transformNormal = null;
        }
    }

    private static boolean isFinite(net.minecraft.world.phys.Vec3 position) {
        return Double.isFinite(position.x)
                && Double.isFinite(position.y)
                && Double.isFinite(position.z);
    }

    public record ObservationPose(net.minecraft.world.phys.Vec3[] corners, net.minecraft.world.phys.Vec3 center) {
    }

    public record ObservationTransform(
            net.minecraft.world.phys.Vec3 position, net.minecraft.world.phys.Vec3 forward,
            net.minecraft.world.phys.Vec3 up) {
    }
}
