/*
 * Holds a sprayer's 1000 mB buffer and turns fluid pushed in by a Create pipe into Agent Mandarin
 * or lava spray. Each server tick reconnects pipes if flagged, then advances existing probes,
 * reads pressure and fluid from the input-side pipe, drains up to 10 mB and updates the spraying
 * state, which is synced to clients. For mandarin, emitSpray runs on the server to create probes
 * that record exposure and convert or remove blocks, and on the client to draw particles. For
 * lava, the server adds one probe every other tick that ignites the first face it hits, while
 * clients only draw particles. Probes live only in server memory and are not saved.
 */
package com.example.blankmod;

import com.example.blankmod.client.SprayerMistClient;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.PipeConnection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public final class SprayerBlockEntity extends BlockEntity {
    /**
     * Capacity in mB; at FLUID_PER_TICK a full buffer feeds 100 ticks of spraying.
     */
    private static final int BUFFER_CAPACITY = 1000;
    private static final int FLUID_PER_TICK = 10;
    /**
     * Pressure that gives full strength: a pressure of 64 gives strength 0.5, and 256 is clamped
     * to 1.
     */
    private static final float MAX_SPRAY_PRESSURE = 128F;
    private static final int PARTICLES_PER_TICK = 10;
    private static final double MANDARIN_COVERAGE_MULTIPLIER = 3.0;
    private static final int LAVA_PARTICLES_PER_TICK = 5;
    /**
     * Each lava probe moves at most 36 times; with one spawned every LAVA_PROBE_INTERVAL ticks, at
     * most 18 are alive at once.
     */
    private static final int LAVA_PROBE_LIFETIME = 36;
    private static final int LAVA_PROBE_INTERVAL = 2;

    // Jet nozzle geometry and speed.
    private static final double JET_OUTLET_WIDTH = 0.1;
    private static final double JET_FORWARD_SPEED = 1.10;
    private static final double JET_SPEED_VARIATION = 0.15;
    private static final double JET_LATERAL_SPREAD = 0.008;

    /**
     * Spray kind codes, saved and synced as a byte; SPRAY_NONE is the default.
     */
    private static final byte SPRAY_NONE = 0;
    private static final byte SPRAY_MANDARIN = 1;
    private static final byte SPRAY_LAVA = 2;

    /**
     * The validator lets only mandarin or lava in, and onContentsChanged marks the block dirty so
     * the buffer is saved.
     */
    private final FluidTank tank = new FluidTank(BUFFER_CAPACITY, SprayerBlockEntity::isSupportedSprayFluid) {
        @Override
        protected void onContentsChanged() {
            setChanged();
        }
    };

    private boolean spraying;
    /**
     * Starts true so the first server tick after creation reconnects neighbouring pipes.
     */
    private boolean refreshPipeConnections = true;
    private byte sprayKind = SPRAY_NONE;
    private float sprayStrength;
    /**
     * Filled only on the server, by spawnLavaProbe and addMandarinProbe.
     */
    private final List<SprayProbe> lavaProbes = new ArrayList<>();
    private static final int MAX_MANDARIN_PROBES = 2048;
    private final List<SprayProbe> mandarinProbes = new ArrayList<>();

    // Fill-only view of the tank, exposed on the input side; draining is refused.
    private final IFluidHandler inputOnlyHandler = new IFluidHandler() {
        @Override
        public int getTanks() {
            return tank.getTanks();
        }

        @Override
        public FluidStack getFluidInTank(int index) {
            return tank.getFluidInTank(index);
        }

        @Override
        public int getTankCapacity(int index) {
            return tank.getTankCapacity(index);
        }

        @Override
        public boolean isFluidValid(int index, FluidStack stack) {
            return tank.isFluidValid(index, stack);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            // Fills still pass through the tank's validator, so unsupported fluids are refused.
            return tank.fill(resource, action);
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return FluidStack.EMPTY;
        }
    };

    public SprayerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPRAYER.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // Neighbouring pipes are reconnected on the next server tick.
        refreshPipeConnections = true;
    }

    @Override
    public void setBlockState(BlockState state) {
        // The old state is read before the super call so that a change of FACING can be detected;
        // the input side depends on the state, so pipes must reconnect after a rotation.
        BlockState old = getBlockState();
        super.setBlockState(state);
        if (old.hasProperty(SprayerBlock.FACING) && state.hasProperty(SprayerBlock.FACING)
                && old.getValue(SprayerBlock.FACING) != state.getValue(SprayerBlock.FACING)) {
            refreshPipeConnections = true;
        }
    }

    private void refreshPipeConnections(Level level) {
        refreshPipeConnections = false;
        // Drops cached capability lookups so neighbours query fluidHandler again and see the
        // handler on the current input side only.
        level.invalidateCapabilities(worldPosition);

        // Reshape and re-propagate every neighbouring pipe so it reconnects to this block.
        for (Direction side : Direction.values()) {
            BlockPos pipePos = worldPosition.relative(side);
            // Skips unloaded chunks, so no chunk is loaded, and skips positions that hold no
            // Create pipe.
            if (!level.hasChunkAt(pipePos) || FluidPropagator.getPipe(level, pipePos) == null) continue;
            BlockState pipe = level.getBlockState(pipePos);
            // Asking the pipe to update its shape against this block lets it add or drop its
            // connection to the sprayer; the block is rewritten only when the state really
            // changed.
            BlockState updated = pipe.updateShape(side.getOpposite(), getBlockState(), level, pipePos, worldPosition);
            if (updated != pipe) level.setBlock(pipePos, updated, Block.UPDATE_ALL);
            // Runs even when the shape is unchanged, so Create recomputes the pipe network around
            // this position.
            FluidPropagator.propagateChangedPipe(level, pipePos, level.getBlockState(pipePos));
        }
    }

    /**
     * The provider is asked per side; fluidHandler returns null on every side except the input.
     */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, ModBlockEntities.SPRAYER.get(),
                (sprayer, side) -> sprayer.fluidHandler(side));
    }

    /**
     * Probes are advanced before new ones are made, so a probe added this tick first moves on the
     * next tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SprayerBlockEntity sprayer) {
        if (sprayer.refreshPipeConnections) sprayer.refreshPipeConnections(level);
        sprayer.tickLavaProbes(level);
        sprayer.tickMandarinProbes(level);
        DrivenSpray input = sprayer.getPumpDrivenSupportedFluid(level, pos, state);
        FluidStack source = FluidStack.EMPTY;
        // Fluid is drained only while the input pipe is actively pushing a supported fluid and the
        // buffer holds one; an idle pipe leaves the buffer untouched.
        if (!input.fluid().isEmpty() && isSupportedSprayFluid(sprayer.tank.getFluid())) {
            // Takes up to 10 mB; with 4 mB left, it drains 4 mB and still sprays this tick.
            source = sprayer.tank.drain(FLUID_PER_TICK, IFluidHandler.FluidAction.EXECUTE);
        }
        boolean active = !source.isEmpty();
        // The kind follows the fluid drained from the buffer, while strength comes from the pipe,
        // so lava left in the buffer sprays as lava even while the pipe pushes mandarin.
        byte kind = active && isLava(source) ? SPRAY_LAVA : active ? SPRAY_MANDARIN : SPRAY_NONE;
        sprayer.setSpraying(active, kind, active ? input.strength() : 0F);
        if (kind == SPRAY_LAVA && level.getGameTime() % LAVA_PROBE_INTERVAL == 0) {
            sprayer.spawnLavaProbe(level, pos, state);
        }
        // Only mandarin goes through emitSpray on the server, where every particle becomes a
        // probe; lava uses the single-probe path above.
        if (kind == SPRAY_MANDARIN) emitSpray(level, pos, state, sprayer);
    }

    /**
     * Clients draw from the synced spraying, kind and strength; emitSpray returns at once when not
     * spraying.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, SprayerBlockEntity sprayer) {
        emitSpray(level, pos, state, sprayer);
    }

    private static void emitSpray(Level level, BlockPos pos, BlockState state, SprayerBlockEntity sprayer) {
        // The block check also covers the case where the block was replaced while this entity
        // still ticks.
        if (!sprayer.spraying || sprayer.sprayStrength <= 0F || !(state.getBlock() instanceof SprayerBlock)) return;
        float strength = sprayer.sprayStrength;
        Vec3 origin = SprayerBlock.getSprayOrigin(pos, state);
        Vec3 forward = SprayerBlock.getSprayForward(state);
        Vec3 right = SprayerBlock.getSprayRight(state);
        Vec3 up = SprayerBlock.getSprayUp(state);
        Vec3 localAnchor = Vec3.atCenterOf(pos);
        // Mandarin is seeded from position and game time so server and client
        // produce the same spray.
        RandomSource random = sprayer.sprayKind == SPRAY_MANDARIN
                ? RandomSource.create(pos.asLong() ^ level.getGameTime())
                : level.random;
        // Lava uses level.random, so its client particles do not match the server's lava probes.
        boolean jet = state.getValue(SprayerBlock.JET);
        int particleCount = sprayer.sprayKind == SPRAY_LAVA ? LAVA_PARTICLES_PER_TICK : PARTICLES_PER_TICK;
        for (int index = 0; index < particleCount; index++) {
            // Spread the particles evenly across the nozzle width, jittered within each slot.
            double slotPosition = ((index + random.nextDouble()) / particleCount - 0.5D)
                    * (jet ? JET_OUTLET_WIDTH : 0.86D);
            double slotHeight = (random.nextDouble() - 0.5D) * 0.045D;
            Vec3 position = origin.add(right.scale(slotPosition * strength))
                    .add(up.scale(slotHeight * strength));
            double forwardSpeed = jet
                    ? JET_FORWARD_SPEED + random.nextDouble() * JET_SPEED_VARIATION
                    : 0.36D + random.nextDouble() * 0.12D;
            // The fan nozzle pushes each particle sideways in proportion to its slot, so edge
            // particles spread outward; the jet only adds tiny random sideways motion.
            double fanSpeed = jet
                    ? (random.nextDouble() - 0.5D) * JET_LATERAL_SPREAD
                    : slotPosition * (0.15D + random.nextDouble() * 0.06D)
                            + (random.nextDouble() - 0.5D) * 0.12D;
            // Keep only a tiny vertical spread.
            double verticalDrift = (random.nextDouble() - 0.5D) * (jet ? 0.008D : 0.022D);
            // Mandarin spray travels three times faster than the base spray.
            if (sprayer.sprayKind == SPRAY_MANDARIN) {
                forwardSpeed *= MANDARIN_COVERAGE_MULTIPLIER;
                fanSpeed *= MANDARIN_COVERAGE_MULTIPLIER;
            }
            // The whole velocity is scaled by strength, so at strength 0.5 both the nozzle width
            // and the speed are halved.
            Vec3 velocity = forward.scale(forwardSpeed).add(right.scale(fanSpeed))
                    .add(up.scale(verticalDrift)).scale(strength);
            // On the server this is reached only for mandarin, so every server call adds a
            // mandarin probe; clients pick the particle style by kind.
            if (!level.isClientSide) {
                sprayer.addMandarinProbe(level, localAnchor, position, velocity);
            } else if (sprayer.sprayKind == SPRAY_LAVA) {
                SprayerMistClient.spawnLava(level, localAnchor, position, forward, right, up, velocity, jet, strength);
            } else {
                SprayerMistClient.spawn(level, localAnchor, position, forward, right, up, velocity, jet, strength);
            }
        }
    }

    private DrivenSpray getPumpDrivenSupportedFluid(Level level, BlockPos pos, BlockState state) {
        // The input side is read from the block state, so it moves with FACING.
        Direction inputSide = SprayerBlock.getFluidInput(state);
        BlockPos pipePos = pos.relative(inputSide);
        FluidTransportBehaviour transport = FluidPropagator.getPipe(level, pipePos);
        if (transport == null) return DrivenSpray.STOPPED;

        Direction towardSprayer = inputSide.getOpposite();
        // Uses the pipe's connection on the face that touches the sprayer; without one, nothing is
        // pumped in.
        PipeConnection connection = transport.getConnection(towardSprayer);
        if (connection == null) return DrivenSpray.STOPPED;

        // Spray strength scales with pipe pressure and reaches full strength at
        // MAX_SPRAY_PRESSURE; non-finite or non-positive pressure stops the spray.
        float pressure = connection.comparePressure();
        if (!Float.isFinite(pressure) || pressure <= 0F) return DrivenSpray.STOPPED;

        // This is the fluid the pipe pushes toward the sprayer; empty or unsupported fluid stops
        // the spray.
        FluidStack fluid = transport.getProvidedOutwardFluid(towardSprayer);
        return isSupportedSprayFluid(fluid)
                ? new DrivenSpray(fluid, Math.min(pressure / MAX_SPRAY_PRESSURE, 1F))
                : DrivenSpray.STOPPED;
    }

    private static boolean isSupportedSprayFluid(FluidStack fluid) {
        return isAgentMandarin(fluid) || isLava(fluid);
    }

    private static boolean isAgentMandarin(FluidStack fluid) {
        return !fluid.isEmpty() && fluid.getFluid().isSame(ModFluids.AGENT_MANDARIN.get());
    }

    // Any fluid in the lava tag counts as lava.
    private static boolean isLava(FluidStack fluid) {
        return !fluid.isEmpty() && fluid.is(FluidTags.LAVA);
    }

    private void setSpraying(boolean active, byte kind, float strength) {
        // Returns early when nothing changed, so steady spraying does not mark the block dirty or
        // send updates every tick; Float.compare compares exact values.
        if (spraying == active && sprayKind == kind && Float.compare(sprayStrength, strength) == 0) return;
        spraying = active;
        sprayKind = kind;
        sprayStrength = strength;
        setChanged();
        if (level != null && !level.isClientSide) {
            // This block update makes the server send getUpdatePacket, which carries the new state
            // to clients for clientTick.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    // Server-side lava probes carry the actual burning; the client particles are cosmetic.
    private void spawnLavaProbe(Level level, BlockPos pos, BlockState state) {
        boolean jet = state.getValue(SprayerBlock.JET);
        Vec3 forward = SprayerBlock.getSprayForward(state);
        Vec3 right = SprayerBlock.getSprayRight(state);
        Vec3 up = SprayerBlock.getSprayUp(state);
        RandomSource random = level.random;
        // Uses the same spread and speeds as the unseeded path of emitSpray, but creates one probe
        // per call without the mandarin speed multiplier.
        double slotPosition = (random.nextDouble() - 0.5D) * (jet ? JET_OUTLET_WIDTH : 0.86D);
        Vec3 position = SprayerBlock.getSprayOrigin(pos, state)
                .add(right.scale(slotPosition * sprayStrength))
                .add(up.scale((random.nextDouble() - 0.5D) * 0.045D * sprayStrength));
        double forwardSpeed = jet
                ? JET_FORWARD_SPEED + random.nextDouble() * JET_SPEED_VARIATION
                : 0.36D + random.nextDouble() * 0.12D;
        double fanSpeed = jet
                ? (random.nextDouble() - 0.5D) * JET_LATERAL_SPREAD
                : slotPosition * (0.15D + random.nextDouble() * 0.06D)
                        + (random.nextDouble() - 0.5D) * 0.12D;
        double verticalDrift = (random.nextDouble() - 0.5D) * (jet ? 0.008D : 0.022D);
        Vec3 velocity = forward.scale(forwardSpeed).add(right.scale(fanSpeed))
                .add(up.scale(verticalDrift)).scale(sprayStrength);
        Vec3 anchor = Vec3.atCenterOf(pos);
        // Project position and velocity into world space separately; velocity is a
        // vector, not an endpoint.
        position = CannonProjectileVelocityCompat.projectToWorld(level, anchor)
                .add(CannonProjectileVelocityCompat.projectVectorToWorld(
                        level, anchor, position.subtract(anchor)));
        velocity = CannonProjectileVelocityCompat.projectVectorToWorld(level, anchor, velocity)
                .add(CannonProjectileVelocityCompat.platformVelocity(level, anchor).scale(0.05D));
        lavaProbes.add(new SprayProbe(position, velocity));
    }

    private void tickLavaProbes(Level level) {
        var iterator = lavaProbes.iterator();
        while (iterator.hasNext()) {
            SprayProbe probe = iterator.next();
            // The probe moves by its current velocity before drag and lift are applied.
            Vec3 next = probe.position.add(probe.velocity);
            // A probe ends at the first collider it hits and ignites that face.
            BlockHitResult hit = level.clip(new ClipContext(probe.position, next,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
            // A hit on any collision shape ignites the face and ends the probe; a miss moves it
            // forward.
            if (hit.getType() != HitResult.Type.MISS) {
                igniteHitFace(level, hit);
                iterator.remove();
                continue;
            }
            probe.position = next;
            // SprayerFlameMotion receives the age before it is increased, so the first move uses
            // age 0.
            probe.velocity = SprayerFlameMotion.advanceVelocity(probe.velocity, probe.age);
            // Increased after each move, so a probe is dropped after 36 moves.
            if (++probe.age >= LAVA_PROBE_LIFETIME) iterator.remove();
        }
    }

    private static void igniteHitFace(Level level, BlockHitResult hit) {
        // The fire goes in the block in front of the hit face, not inside the hit block.
        BlockPos firePos = hit.getBlockPos().relative(hit.getDirection());
        if (!level.getBlockState(firePos).canBeReplaced()) return;
        if (!BaseFireBlock.canBePlacedAt(level, firePos, hit.getDirection())) return;
        // Fire is placed only in a replaceable spot where fire can stand.
        level.setBlock(firePos, BaseFireBlock.getState(level, firePos), Block.UPDATE_ALL_IMMEDIATE);
    }

    // The probe count is capped to bound the per-tick work.
    private void addMandarinProbe(Level level, Vec3 anchor, Vec3 position, Vec3 velocity) {
        // Once 2048 probes exist, new particles are dropped without a probe until older ones end.
        if (mandarinProbes.size() >= MAX_MANDARIN_PROBES) return;
        // Project position and velocity into world space separately; velocity is a
        // vector, not an endpoint.
        Vec3 worldPosition = CannonProjectileVelocityCompat.projectToWorld(level, anchor)
                .add(CannonProjectileVelocityCompat.projectVectorToWorld(
                        level, anchor, position.subtract(anchor)));
        velocity = CannonProjectileVelocityCompat.projectVectorToWorld(level, anchor, velocity)
                // Only a fraction of the platform's velocity is inherited.
                .add(CannonProjectileVelocityCompat.platformVelocity(level, anchor).scale(0.05D));
        mandarinProbes.add(new SprayProbe(worldPosition, velocity));
    }

    private void tickMandarinProbes(Level level) {
        var iterator = mandarinProbes.iterator();
        while (iterator.hasNext()) {
            SprayProbe probe = iterator.next();
            // Only the y component goes through MandarinSprayMotion.fallingVelocity; x and z keep
            // their current values.
            Vec3 movement = new Vec3(probe.velocity.x,
                    MandarinSprayMotion.fallingVelocity(probe.velocity.y), probe.velocity.z);
            Vec3 next = probe.position.add(movement);
            // A probe ends when MandarinExposureManager rejects the segment, it falls below the
            // world's minimum build height, or either end lies in an unloaded chunk, so the clip
            // and recordSegment below never touch unloaded chunks.
            if (!MandarinExposureManager.validSegment(probe.position, next) || next.y < level.getMinBuildHeight()
                    || !level.hasChunkAt(BlockPos.containing(probe.position))
                    || !level.hasChunkAt(BlockPos.containing(next))) {
                iterator.remove();
                continue;
            }
            // OUTLINE shapes stop the spray at plants without collision, such as short grass,
            // which the lava probe's COLLIDER clip passes through.
            BlockHitResult hit = level.clip(new ClipContext(probe.position, next,
                    ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, CollisionContext.empty()));
            final Vec3 end;
            if (hit.getType() == HitResult.Type.MISS) {
                end = next;
            } else {
                // The hit point is passed through projectToWorld, so it may leave the ray and
                // needs the check below.
                end = CannonProjectileVelocityCompat.projectToWorld(level, hit.getLocation());
            }
            // Clamp the end point onto this tick's ray and record the segment only if
            // the end point lies close to that ray.
            Vec3 ray = next.subtract(probe.position);
            double rayLengthSquared = ray.lengthSqr();
            double rayFraction = rayLengthSquared > 1.0E-12D
                    ? end.subtract(probe.position).dot(ray) / rayLengthSquared : 0.0D;
            Vec3 supportEnd = probe.position.add(ray.scale(Math.max(0.0D, Math.min(1.0D, rayFraction))));
            if (MandarinExposureManager.validSegment(probe.position, end)
                    && end.distanceToSqr(supportEnd) <= 0.01D) {
                MandarinExposureManager.recordSegment(level, probe.position, supportEnd);
            }
            // The segment is recorded before the hit, so the final stretch still counts as
            // exposure.
            if (hit.getType() != HitResult.Type.MISS) {
                applyMandarinHit(level, hit.getBlockPos());
                iterator.remove();
                continue;
            }
            probe.position = next;
            // The movement, with its falling y, becomes the new velocity after a drag factor
            // chosen by the age before it is increased.
            probe.velocity = movement.scale(MandarinSprayMotion.drag(probe.age++));
        }
    }

    /**
     * Grass blocks and sand become red sand; grass, ferns, leaves, logs and the listed wooden
     * blocks are removed with removeBlock, which drops no items. Other blocks are left alone.
     */
    private static void applyMandarinHit(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.SAND)) {
            level.setBlock(pos, Blocks.RED_SAND.defaultBlockState(), Block.UPDATE_ALL);
        } else if (state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS) || state.is(Blocks.FERN)
                || state.is(Blocks.LARGE_FERN) || state.is(BlockTags.LEAVES) || state.is(BlockTags.LOGS)
                || state.is(BlockTags.PLANKS) || state.is(BlockTags.WOODEN_STAIRS)
                || state.is(BlockTags.WOODEN_SLABS) || state.is(BlockTags.WOODEN_FENCES)
                || state.is(BlockTags.WOODEN_DOORS) || state.is(BlockTags.WOODEN_TRAPDOORS)) {
            level.removeBlock(pos, false);
        }
    }

    private IFluidHandler fluidHandler(Direction side) {
        if (!(getBlockState().getBlock() instanceof SprayerBlock)) return null;
        // Only the input face gets a handler, and it accepts fills only.
        return side == SprayerBlock.getFluidInput(getBlockState()) ? inputOnlyHandler : null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Probes are not written, so probes in flight are lost when the block unloads.
        tag.put("InputBuffer", tank.writeToNBT(registries, new CompoundTag()));
        tag.putBoolean("Spraying", spraying);
        tag.putByte("SprayKind", sprayKind);
        tag.putFloat("SprayStrength", sprayStrength);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without a buffer keeps the tank's current contents.
        if (tag.contains("InputBuffer", Tag.TAG_COMPOUND)) {
            tank.readFromNBT(registries, tag.getCompound("InputBuffer"));
        }
        spraying = tag.getBoolean("Spraying");
        sprayKind = tag.getByte("SprayKind");
        float strength = tag.getFloat("SprayStrength");
        // Strength is clamped to 0..1, and a NaN or infinite value becomes 0, so a bad tag cannot
        // scale particles without limit.
        sprayStrength = Float.isFinite(strength) ? Math.max(0F, Math.min(strength, 1F)) : 0F;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, so clients receive the buffer along with the
        // spray state.
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Mutable probe state; age counts the ticks the probe has moved.
     */
    private static final class SprayProbe {
        private Vec3 position;
        private Vec3 velocity;
        private int age;

        private SprayProbe(Vec3 position, Vec3 velocity) {
            this.position = position;
            this.velocity = velocity;
        }
    }

    private record DrivenSpray(FluidStack fluid, float strength) {
        /**
         * Shared empty result for every case where the pipe is not pushing a usable fluid.
         */
        private static final DrivenSpray STOPPED = new DrivenSpray(FluidStack.EMPTY, 0F);
    }
}
