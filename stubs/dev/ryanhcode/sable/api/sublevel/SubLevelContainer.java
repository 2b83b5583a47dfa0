// Stand-in for Sable (dev.ryanhcode.sable), written for blankmod.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The sub-levels of one level. A client level's container mirrors the integrated server's level of its dimension. */
public class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();
    private static final int PLOT_ORIGIN = 20_000_000;
    private final Level level;
    private final SubLevelContainer server;
    private final Map<UUID, SubLevel> subLevels = new LinkedHashMap<>();
    private int nextPlot;

    static {
        // Sub-level bodies move once per server tick, before the level ticks.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Pre.class, event -> tick(event.getServer()));
    }

    private SubLevelContainer(Level level, SubLevelContainer server) {
        this.level = level;
        this.server = server;
    }

    public static SubLevelContainer getContainer(ServerLevel level) {
        return CONTAINERS.computeIfAbsent(level, l -> new SubLevelContainer(l, null));
    }

    public static SubLevelContainer getContainer(Level level) {
        if (level instanceof ServerLevel serverLevel) return getContainer(serverLevel);
        if (level == null || !level.isClientSide()) return null;
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        ServerLevel shared = server == null ? null : server.getLevel(level.dimension());
        if (shared == null) return CONTAINERS.computeIfAbsent(level, l -> new SubLevelContainer(l, null));
        SubLevelContainer mirrored = getContainer(shared);
        SubLevelContainer existing = CONTAINERS.get(level);
        if (existing == null || existing.server != mirrored) CONTAINERS.put(level, existing = new SubLevelContainer(level, mirrored));
        return existing;
    }

    /** Advances the rigid bodies of the server's levels by one tick. */
    public static void tick(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            SubLevelContainer c = CONTAINERS.get(level);
            if (c != null)
                for (SubLevel s : List.copyOf(c.subLevels.values()))
                    if (!s.isRemoved()) ((ServerSubLevel) s).physicsTick();
        }
    }

    public SubLevel getSubLevel(UUID id) {
        if (server == null) return subLevels.get(id);
        SubLevel source = server.subLevels.get(id);
        if (source == null) return null;
        return subLevels.computeIfAbsent(id, k -> new ClientSubLevel((ServerSubLevel) source));
    }

    public List<SubLevel> getAllSubLevels() {
        List<SubLevel> all = new ArrayList<>();
        for (UUID id : List.copyOf((server == null ? this : server).subLevels.keySet())) {
            SubLevel s = getSubLevel(id);
            if (!s.isRemoved()) all.add(s);
        }
        return all;
    }

    public List<SubLevel> queryIntersecting(BoundingBox3dc bounds) {
        AABB box = bounds.toMojang();
        List<SubLevel> found = new ArrayList<>();
        for (SubLevel s : getAllSubLevels()) if (s.boundingBox().toMojang().intersects(box)) found.add(s);
        return found;
    }

    /** Sable's raycast: the nearest of the level's own hit and each sub-level's blocks along the ray taken into its plot. */
    public static BlockHitResult clip(Level level, ClipContext context, BlockHitResult levelHit) {
        SubLevelContainer container = getContainer(level);
        BlockHitResult best = levelHit;
        double nearest = levelHit.getType() == HitResult.Type.MISS ? Double.MAX_VALUE : context.getFrom().distanceToSqr(levelHit.getLocation());
        for (SubLevel s : container == null ? List.<SubLevel>of() : container.getAllSubLevels()) {
            Vec3 from = s.logicalPose().transformPositionInverse(context.getFrom()), to = s.logicalPose().transformPositionInverse(context.getTo());
            BlockHitResult hit = BlockGetter.traverseBlocks(from, to, context, (c, pos) -> c.getBlockShape(level.getBlockState(pos), level, pos).clip(from, to, pos), c -> null);
            if (hit != null && from.distanceToSqr(hit.getLocation()) < nearest) { best = hit; nearest = from.distanceToSqr(hit.getLocation()); }
        }
        return best;
    }

    /** The sub-level whose plot holds the plot-space position, or null. */
    public SubLevel getContaining(double x, double z) {
        for (SubLevel s : getAllSubLevels()) if (s.getPlot().contains(x, z)) return s;
        return null;
    }

    /** Reserves a new plot cell; the bounds' x/z are offsets in the cell, y is kept. */
    public ServerSubLevel createSubLevel(int sizeX, int minY, int maxY, int sizeZ, Pose3d pose) {
        int cellX = PLOT_ORIGIN + LevelPlot.CELL_SIZE * nextPlot++, cellZ = PLOT_ORIGIN;
        BoundingBox3i bounds = new BoundingBox3i(cellX + 16, minY, cellZ + 16, cellX + 15 + sizeX, maxY, cellZ + 15 + sizeZ);
        ServerSubLevel subLevel = new ServerSubLevel(UUID.randomUUID(), new LevelPlot(level, cellX, cellZ, bounds), pose);
        subLevels.put(subLevel.getUniqueId(), subLevel);
        return subLevel;
    }
}
