// Stand-in for Create 6 (com.simibubi.create), written for blankmod.
package com.simibubi.create.content.fluids;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * A pipe's faces. A pump adds pressure to faces (addPressure); each tick a face pushing outward offers the fluid
 * found upstream (through faces with inbound pressure: pipes, fluid handlers or an open end on a source block)
 * and moves it into the fluid handler in front of it.
 */
public class FluidTransportBehaviour {
    /**
     * Each tick moves fluid in a single step, from the source the upstream search finds straight
     * into the handler beside the pushing face. In Create, flows creep along the pipes over
     * several ticks before they arrive.
     */
    private static final int MAX_DEPTH = 64;
    /**
     * A plain block entity here; Create's version is a BlockEntityBehaviour attached to a
     * SmartBlockEntity.
     */
    protected final BlockEntity blockEntity;
    protected final Map<Direction, PipeConnection> interfaces = new EnumMap<>(Direction.class);
    private final Map<Direction, FluidStack> openEnds = new EnumMap<>(Direction.class);

    public FluidTransportBehaviour(BlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    public PipeConnection getConnection(Direction side) {
        return interfaces.get(side);
    }

    public FluidStack getProvidedOutwardFluid(Direction side) {
        PipeConnection connection = interfaces.get(side);
        return connection == null ? FluidStack.EMPTY : connection.provideOutboundFlow();
    }

    public void addPressure(Direction side, boolean inbound, float pressure) {
        interfaces.computeIfAbsent(side, PipeConnection::new).addPressure(inbound, pressure);
    }

    public void updateConnections() {
        Level level = blockEntity.getLevel();
        if (level == null) return;
        for (Direction side : Direction.values()) {
            BlockPos pos = blockEntity.getBlockPos().relative(side);
            boolean connects = FluidPropagator.getPipe(level, pos) != null || handler(level, pos, side) != null
                    || !level.getFluidState(pos).isEmpty() || openEnds.containsKey(side);
            if (connects) interfaces.computeIfAbsent(side, PipeConnection::new);
            else interfaces.remove(side);
        }
        interfaces.values().forEach(c -> c.flow = FluidStack.EMPTY);
    }

    public void tick() {
        Level level = blockEntity.getLevel();
        if (level == null || level.isClientSide) return;
        for (PipeConnection out : interfaces.values()) {
            float pressure = out.comparePressure();
            IFluidHandler source = pressure > 0 ? findSource(out.side, 0) : null;
            int rate = Math.clamp(Math.round(pressure), 1, 1000);
            out.flow = source == null ? FluidStack.EMPTY : source.drain(rate, IFluidHandler.FluidAction.SIMULATE);
            BlockPos target = blockEntity.getBlockPos().relative(out.side);
            if (out.flow.isEmpty() || FluidPropagator.getPipe(level, target) != null) continue;
            IFluidHandler sink = handler(level, target, out.side);
            // Only fluid handlers get filled. OpenEnd refuses every fill, so fluid is never poured
            // into the world here, whereas Create's open-ended pipes place or spill it.
            int filled = sink == null ? 0 : sink.fill(out.flow.copy(), IFluidHandler.FluidAction.EXECUTE);
            if (filled > 0) source.drain(out.flow.copyWithAmount(filled), IFluidHandler.FluidAction.EXECUTE);
        }
    }

    IFluidHandler findSource(Direction out, int depth) {
        Level level = blockEntity.getLevel();
        if (depth > MAX_DEPTH) return null;
        for (PipeConnection in : interfaces.values()) {
            if (in.side == out || in.comparePressure() >= 0) continue;
            BlockPos from = blockEntity.getBlockPos().relative(in.side);
            FluidTransportBehaviour pipe = FluidPropagator.getPipe(level, from);
            IFluidHandler found = pipe != null ? pipe.findSource(in.side.getOpposite(), depth + 1) : handler(level, from, in.side);
            if (found == null && pipe == null && (!level.getFluidState(from).isEmpty() || openEnds.containsKey(in.side)))
                found = new OpenEnd(level, from, in.side);
            if (found != null) return found;
        }
        return null;
    }

    private static IFluidHandler handler(Level level, BlockPos pos, Direction fromPipe) {
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, fromPipe.getOpposite());
    }

    /** An open pipe end takes a whole source block (water stays: it is infinite) and hands it out. */
    private final class OpenEnd implements IFluidHandler {
        private final Level level;
        private final BlockPos pos;
        private final Direction side;

        OpenEnd(Level level, BlockPos pos, Direction side) {
            this.level = level;
            this.pos = pos;
            this.side = side;
        }

        private FluidStack buffer(boolean take) {
            FluidStack buffer = openEnds.getOrDefault(side, FluidStack.EMPTY);
            FluidState state = level.getFluidState(pos);
            if (!buffer.isEmpty() || !state.isSource()) return buffer;
            buffer = new FluidStack(state.getType(), 1000);
            if (take) {
                openEnds.put(side, buffer);
                if (state.getType() != Fluids.WATER) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            return buffer;
        }

        @Override public int getTanks() { return 1; }
        @Override public FluidStack getFluidInTank(int tank) { return buffer(false); }
        @Override public int getTankCapacity(int tank) { return 1000; }
        @Override public boolean isFluidValid(int tank, FluidStack stack) { return false; }
        @Override public int fill(FluidStack resource, FluidAction action) { return 0; }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            FluidStack available = buffer(false);
            return FluidStack.isSameFluidSameComponents(available, resource) ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            FluidStack buffer = buffer(action.execute());
            FluidStack drained = buffer.copyWithAmount(Math.min(maxDrain, buffer.getAmount()));
            if (action.execute() && !drained.isEmpty()) {
                buffer.shrink(drained.getAmount());
                if (buffer.isEmpty()) openEnds.remove(side);
            }
            return drained;
        }
    }
}
