/*
 * Defines a directional sprayer block whose state holds where it points (FACING), a horizontal fan
 * axis (FAN_AXIS) and a jet/fan mode flag (JET). Placement derives the facing from the clicked
 * face and the fan axis from the facing or the player's heading, and a wrench flips the mode. The
 * outline shape, rotation, mirroring and the static vector helpers are all computed from those
 * three properties. Ticking goes through a block entity with separate client and server tick
 * methods.
 */
package com.example.blankmod;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SprayerBlock extends BaseEntityBlock implements IWrenchable {
    /**
     * simpleCodec rebuilds the block from its Properties alone; codec() returns this instance.
     */
    public static final MapCodec<SprayerBlock> CODEC = simpleCodec(SprayerBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty JET = BooleanProperty.create("jet");
    /**
     * Limited to X or Z. Only vertical facings read it, to choose the outline and the sideways
     * spray vector; horizontal facings ignore it.
     */
    public static final EnumProperty<Direction.Axis> FAN_AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    /**
     * Measured from the block centre along the facing, so the origin sits 0.015 blocks past the
     * front face: facing north at (0,0,0) gives (0.5,0.5,0.5) + (0,0,-1)*0.515 = (0.5,0.5,-0.015).
     */
    private static final double SPRAY_ORIGIN_OFFSET = 0.515D;

    /**
     * Sizes are in sixteenths of a block. The narrow box touches the back face (z 10 to 16 here)
     * and the widest, flattest box lies at the front face; the other constants are the same four
     * boxes turned to each facing.
     */
    private static final VoxelShape NORTH_SHAPE = Shapes.or(
            box(4.0D, 4.0D, 10.0D, 12.0D, 12.0D, 16.0D),
            box(4.0D, 4.0D, 6.0D, 12.0D, 12.0D, 11.0D),
            box(1.0D, 5.0D, 2.0D, 15.0D, 11.0D, 6.0D),
            box(0.0D, 6.0D, 0.0D, 16.0D, 10.0D, 2.0D)
    );
    private static final VoxelShape SOUTH_SHAPE = Shapes.or(
            box(4.0D, 4.0D, 0.0D, 12.0D, 12.0D, 6.0D),
            box(4.0D, 4.0D, 5.0D, 12.0D, 12.0D, 10.0D),
            box(1.0D, 5.0D, 10.0D, 15.0D, 11.0D, 14.0D),
            box(0.0D, 6.0D, 14.0D, 16.0D, 10.0D, 16.0D)
    );
    private static final VoxelShape EAST_SHAPE = Shapes.or(
            box(0.0D, 4.0D, 4.0D, 6.0D, 12.0D, 12.0D),
            box(5.0D, 4.0D, 4.0D, 10.0D, 12.0D, 12.0D),
            box(10.0D, 5.0D, 1.0D, 14.0D, 11.0D, 15.0D),
            box(14.0D, 6.0D, 0.0D, 16.0D, 10.0D, 16.0D)
    );
    private static final VoxelShape WEST_SHAPE = Shapes.or(
            box(10.0D, 4.0D, 4.0D, 16.0D, 12.0D, 12.0D),
            box(6.0D, 4.0D, 4.0D, 11.0D, 12.0D, 12.0D),
            box(2.0D, 5.0D, 1.0D, 6.0D, 11.0D, 15.0D),
            box(0.0D, 6.0D, 0.0D, 2.0D, 10.0D, 16.0D)
    );
    /**
     * The wide front plates run along X here and along Z in UP_Z_SHAPE, matching FAN_AXIS; the
     * DOWN pair does the same.
     */
    private static final VoxelShape UP_SHAPE = Shapes.or(
            box(4.0D, 0.0D, 4.0D, 12.0D, 6.0D, 12.0D),
            box(4.0D, 5.0D, 4.0D, 12.0D, 10.0D, 12.0D),
            box(1.0D, 10.0D, 5.0D, 15.0D, 14.0D, 11.0D),
            box(0.0D, 14.0D, 6.0D, 16.0D, 16.0D, 10.0D)
    );
    private static final VoxelShape UP_Z_SHAPE = Shapes.or(
            box(4.0D, 0.0D, 4.0D, 12.0D, 6.0D, 12.0D),
            box(4.0D, 5.0D, 4.0D, 12.0D, 10.0D, 12.0D),
            box(5.0D, 10.0D, 1.0D, 11.0D, 14.0D, 15.0D),
            box(6.0D, 14.0D, 0.0D, 10.0D, 16.0D, 16.0D)
    );
    private static final VoxelShape DOWN_SHAPE = Shapes.or(
            box(4.0D, 10.0D, 4.0D, 12.0D, 16.0D, 12.0D),
            box(4.0D, 6.0D, 4.0D, 12.0D, 11.0D, 12.0D),
            box(1.0D, 2.0D, 5.0D, 15.0D, 6.0D, 11.0D),
            box(0.0D, 0.0D, 6.0D, 16.0D, 2.0D, 10.0D)
    );
    private static final VoxelShape DOWN_Z_SHAPE = Shapes.or(
            box(4.0D, 10.0D, 4.0D, 12.0D, 16.0D, 12.0D),
            box(4.0D, 6.0D, 4.0D, 12.0D, 11.0D, 12.0D),
            box(5.0D, 2.0D, 1.0D, 11.0D, 6.0D, 15.0D),
            box(6.0D, 0.0D, 0.0D, 10.0D, 2.0D, 16.0D)
    );

    public SprayerBlock(final BlockBehaviour.Properties properties) {
        super(properties);
        // Each property used here must be registered in createBlockStateDefinition, or setValue
        // throws.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(JET, false)
                .setValue(FAN_AXIS, Direction.Axis.X));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, FAN_AXIS, JET);
    }

    @Override
    public InteractionResult onWrenched(final BlockState state, final UseOnContext context) {
        final Level level = context.getLevel();
        // Only the server changes the state; UPDATE_ALL sends it to clients and updates
        // neighbours, so the client needs no change of its own.
        if (!level.isClientSide) {
            final BlockState changed = state.cycle(JET);
            level.setBlock(context.getClickedPos(), changed, Block.UPDATE_ALL);
            IWrenchable.playRotateSound(level, context.getClickedPos());
            // The context can carry no player, so the action-bar message (the true argument) is
            // sent only when there is one.
            if (context.getPlayer() != null) {
                context.getPlayer().displayClientMessage(Component.translatable(
                    changed.getValue(JET)
                        ? "message.blankmod.sprayer.jet"
                        : "message.blankmod.sprayer.fan"
                ), true);
            }
        }
        // Returns SUCCESS on the client so the hand swings, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        final Direction facing = context.getClickedFace();
        // The fan axis lies perpendicular to the spray: facing north turns clockwise to east,
        // giving X. On a floor or ceiling the player's heading is used, so looking east gives
        // south, hence Z.
        final Direction.Axis fanAxis = facing.getAxis().isVertical()
                ? context.getHorizontalDirection().getClockWise().getAxis()
                : facing.getClockWise().getAxis();
        return defaultBlockState().setValue(FACING, facing).setValue(FAN_AXIS, fanAxis);
    }

    @Override
    public BlockState rotate(final BlockState state, final Rotation rotation) {
        // Rotation works on directions, so the axis is stood in for by one of its directions and
        // the axis is read back; CLOCKWISE_90 takes X via EAST to SOUTH, giving Z. Vertical
        // facings come through unchanged.
        final Direction fanDirection = state.getValue(FAN_AXIS) == Direction.Axis.X
                ? Direction.EAST
                : Direction.SOUTH;
        return state
                .setValue(FACING, rotation.rotate(state.getValue(FACING)))
                .setValue(FAN_AXIS, rotation.rotate(fanDirection).getAxis());
    }

    @Override
    public BlockState mirror(final BlockState state, final Mirror mirror) {
        // Mirror.getRotation gives a half turn when the facing lies on the mirrored axis and no
        // turn otherwise; a half turn leaves the fan axis as it was.
        return rotate(state, mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected RenderShape getRenderShape(final BlockState state) {
        // BaseEntityBlock renders nothing by default, so the JSON model must be asked for.
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(
            final BlockState state,
            final BlockGetter level,
            final BlockPos pos,
            final CollisionContext context) {
        // In jet mode the outline is one 10 by 10 column through the whole block along the facing
        // axis, so the sign of the facing does not matter.
        if (state.getValue(JET)) {
            return switch (state.getValue(FACING).getAxis()) {
                case X -> Block.box(0.0D, 3.0D, 3.0D, 16.0D, 13.0D, 13.0D);
                case Y -> Block.box(3.0D, 0.0D, 3.0D, 13.0D, 16.0D, 13.0D);
                case Z -> Block.box(3.0D, 3.0D, 0.0D, 13.0D, 13.0D, 16.0D);
            };
        }
        return switch (state.getValue(FACING)) {
            case NORTH -> NORTH_SHAPE;
            case SOUTH -> SOUTH_SHAPE;
            case EAST -> EAST_SHAPE;
            case WEST -> WEST_SHAPE;
            case UP -> state.getValue(FAN_AXIS) == Direction.Axis.X ? UP_SHAPE : UP_Z_SHAPE;
            case DOWN -> state.getValue(FAN_AXIS) == Direction.Axis.X ? DOWN_SHAPE : DOWN_Z_SHAPE;
        };
    }

    @Override
    public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
        return new SprayerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            final Level level,
            final BlockState state,
            final BlockEntityType<T> type) {
        // createTickerHelper returns null unless the type is the sprayer's own, so only that block
        // entity ticks, and only with the side's matching method.
        return level.isClientSide
                ? createTickerHelper(type, ModBlockEntities.SPRAYER.get(),
                        (tickerLevel, pos, tickerState, entity) -> SprayerBlockEntity.clientTick(tickerLevel, pos,
                                tickerState, entity))
                : createTickerHelper(type, ModBlockEntities.SPRAYER.get(),
                        (tickerLevel, pos, tickerState, entity) -> SprayerBlockEntity.serverTick(tickerLevel, pos,
                                tickerState, entity));
    }

    /**
     * Fluid comes in at the back, e.g. a north-facing sprayer takes it from the south.
     */
    public static Direction getFluidInput(final BlockState state) {
        return state.getValue(FACING).getOpposite();
    }

    public static Vec3 getSprayOrigin(final BlockPos pos, final BlockState state) {
        return Vec3.atCenterOf(pos)
                .add(getSprayForward(state).scale(SPRAY_ORIGIN_OFFSET));
    }

    public static Vec3 getSprayForward(final BlockState state) {
        // The unit normal of FACING, e.g. (0,0,-1) for north.
        return Vec3.atLowerCornerOf(state.getValue(FACING).getNormal());
    }

    public static Vec3 getSprayRight(final BlockState state) {
        final Direction facing = state.getValue(FACING);
        if (facing.getAxis().isHorizontal()) {
            // A horizontal facing turned clockwise, so north gives east (1,0,0).
            return Vec3.atLowerCornerOf(facing.getClockWise().getNormal());
        }
        // Vertical facings take their sideways direction from FAN_AXIS.
        return state.getValue(FAN_AXIS) == Direction.Axis.X
                ? new Vec3(1.0D, 0.0D, 0.0D)
                : new Vec3(0.0D, 0.0D, 1.0D);
    }

    public static Vec3 getSprayUp(final BlockState state) {
        // right × forward gives the third axis. For north, (1,0,0) × (0,0,-1) = (0,1,0). For UP
        // with fan axis X, (1,0,0) × (0,1,0) = (0,0,1). The inputs are perpendicular unit vectors,
        // so normalize leaves the length at one.
        return getSprayRight(state).cross(getSprayForward(state)).normalize();
    }
}
