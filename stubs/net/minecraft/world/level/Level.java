// Stand-in for Minecraft 1.21.1 (net.minecraft), written for blankmod.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

// The world: a block map keyed by BlockPos (air elsewhere), block entities and entities; one Storage may back two Levels.
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    private static final Direction[] UPDATE_SHAPE_ORDER = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    private final Storage storage;

    // What two Levels of one world share: blocks, block entities, entities, scheduled ticks and the game time.
    private static final class Storage {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final List<Entity> entities = new ArrayList<>();
        final List<Object[]> scheduledTicks = new ArrayList<>();
        int topY = Integer.MIN_VALUE;
        long gameTime;
        BlockPos spawnPos = BlockPos.ZERO;
        float spawnAngle;
    }

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.storage = new Storage();
        this.damageSources = new DamageSources(registryAccess);
    }

    // For ClientLevel: super(serverLevel, true) gives a Level that sees the same blocks, block entities, entities and time as the server's.
    protected Level(Level shared, boolean isClientSide) {
        this.dimension = shared.dimension;
        this.registryAccess = shared.registryAccess;
        this.isClientSide = isClientSide;
        this.storage = shared.storage;
        this.damageSources = shared.damageSources;
    }

    private static ResourceKey<Level> key(String id) { return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(id)); }

    @Override public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    public DamageSources damageSources() { return damageSources; }
    @Override public RandomSource getRandom() { return random; }
    /**
     * Always null in this stub; in the game a ServerLevel returns its server.
     */
    @Override public MinecraftServer getServer() { return null; }
    @Override public long getGameTime() { return storage.gameTime; }
    protected void tickTime() { storage.gameTime++; }
    /**
     * Fixed to the overworld's 384 rows from -64 in every dimension here; the game reads height
     * and floor from the dimension type, so the nether and the end get 256 rows from 0.
     */
    @Override public int getHeight() { return 384; }
    @Override public int getMinBuildHeight() { return -64; }
    public BlockPos getSharedSpawnPos() { return storage.spawnPos; }
    public float getSharedSpawnAngle() { return storage.spawnAngle; }

    public boolean isInWorldBounds(BlockPos pos) { return !isOutsideBuildHeight(pos); }

    // Blocks.
    @Override
    public BlockState getBlockState(BlockPos pos) { return storage.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    // As LevelChunk.setBlockState then Level.setBlock do it: onRemove, onPlace, block entity, neighbour and shape updates.
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Unlike the game, updateIndirectNeighbourShapes is not run for the old or new state, and
        // no light is recalculated.
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean moving = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (state.isAir()) storage.blocks.remove(pos); else storage.blocks.put(pos, state);
        if (!state.isAir()) storage.topY = Math.max(storage.topY, pos.getY());
        if (!isClientSide) old.onRemove(this, pos, state, moving);
        else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (!getBlockState(pos).is(state.getBlock())) return false;
        if (!isClientSide) state.onPlace(this, pos, old, moving);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = storage.blockEntities.get(pos);
            if (blockEntity != null && !blockEntity.isValidBlockState(state)) {
                removeBlockEntity(pos);
                blockEntity = null;
            }
            if (blockEntity == null) {
                blockEntity = entityBlock.newBlockEntity(pos, state);
                if (blockEntity != null) setBlockEntity(blockEntity);
            } else {
                blockEntity.setBlockState(state);
            }
        }
        BlockState now = getBlockState(pos);
        if (now == state) {
            if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
            if ((flags & Block.UPDATE_NEIGHBORS) != 0) blockUpdated(pos, old.getBlock());
            if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
                int shapeFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
                for (Direction d : UPDATE_SHAPE_ORDER) {
                    BlockPos neighbor = pos.relative(d);
                    neighborShapeChanged(d.getOpposite(), state, neighbor, pos, shapeFlags, recursionLeft - 1);
                }
            }
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    // Drops are not made.
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return storage.blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity old = storage.blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = storage.blockEntities.remove(pos);
        if (blockEntity != null) blockEntity.setRemoved();
    }

    /**
     * A new LevelChunk is made on each call here; the game returns the one loaded chunk object for
     * those coordinates.
     */
    public LevelChunk getChunk(int chunkX, int chunkZ) { return new LevelChunk(this, new ChunkPos(chunkX, chunkZ)); }

    // Height of the first free block above the top block matching the heightmap type.
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = Math.min(storage.topY, getMaxBuildHeight() - 1); y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return getMinBuildHeight();
    }

    // Neighbour updates.
    @Override
    public void blockUpdated(BlockPos pos, Block block) { updateNeighborsAt(pos, block); }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : UPDATE_ORDER) neighborChanged(pos.relative(d), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) {
        getBlockState(pos).handleNeighborChanged(this, pos, block, fromPos, false);
    }

    // No comparators in the stand-in.
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {}
    /**
     * Empty here; the game's server sends the change to the clients watching the chunk.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) { storage.scheduledTicks.add(new Object[] {pos.immutable(), block, storage.gameTime + delay}); }

    // Runs the scheduled block ticks that are due (server side).
    protected void runScheduledTicks() {
        List<Object[]> due = new ArrayList<>();
        storage.scheduledTicks.removeIf(t -> (long) t[2] <= storage.gameTime && due.add(t));
        for (Object[] t : due) {
            BlockPos pos = (BlockPos) t[0];
            BlockState state = getBlockState(pos);
            if (state.is((Block) t[1]) && this instanceof net.minecraft.server.level.ServerLevel server) state.tick(server, pos, random);
        }
    }

    // Runs getTicker for every block entity, asked with this level (so client or server ticker).
    protected void tickBlockEntities() {
        for (BlockEntity blockEntity : List.copyOf(storage.blockEntities.values())) {
            if (blockEntity.isRemoved() || storage.blockEntities.get(blockEntity.getBlockPos()) != blockEntity) continue;
            tickBlockEntity(blockEntity);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = getBlockState(blockEntity.getBlockPos());
        BlockEntityTicker<T> ticker = state.getTicker(this, (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
    }

    // Sable's raycast mixin: sub-levels' blocks are hit too (in plot space).
    @Override
    public BlockHitResult clip(ClipContext context) { return SubLevelContainer.clip(this, context, LevelAccessor.super.clip(context)); }

    // Entities.
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || storage.entities.contains(entity)) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        storage.entities.add(entity);
        entity.onAddedToLevel();
        return true;
    }

    // Every entity of the level (ServerLevel#getAllEntities in the game; here for both sides).
    public Iterable<Entity> getAllEntities() { return List.copyOf(storage.entities); }

    // Ticks entities that are not passengers, then drops the removed ones.
    protected void tickEntities() {
        for (Entity entity : List.copyOf(storage.entities)) {
            if (entity.isRemoved() || entity.isPassenger()) continue;
            entity.setOldPosAndRot();
            entity.tickCount++;
            entity.tick();
        }
        for (Iterator<Entity> it = storage.entities.iterator(); it.hasNext(); ) {
            Entity entity = it.next();
            if (entity.isRemoved()) {
                it.remove();
                entity.onRemovedFromLevel();
            }
        }
    }

    @Override
    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : storage.entities) if (e instanceof Player p && !p.isRemoved()) list.add(p);
        return list;
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : storage.entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(e)) list.add(e);
        }
        return list;
    }

    @Override
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate) {
        List<T> list = new ArrayList<>();
        for (Entity e : storage.entities) {
            T t = test.tryCast(e);
            if (t != null && !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(t)) list.add(t);
        }
        return list;
    }

    // Sounds, particles and level events are sinks here; ServerLevel reports sounds to NeoForge's event.
    @Override
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public final void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSeededSound(player, x, y, z, Holder.direct(sound), source, volume, pitch, random.nextLong());
    }

    public void playSeededSound(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {}
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {}
    public void addParticle(ParticleOptions particle, boolean overrideLimiter, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {}
    @Override public void levelEvent(Player player, int type, BlockPos pos, int data) {}

    // NeoForge's ILevelExtension members.
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    /**
     * Empty here; on the server the game invalidates the cached capability lookups at this
     * position.
     */
    public void invalidateCapabilities(BlockPos pos) {}
}
