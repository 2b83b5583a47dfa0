/*
 * Gives a container menu with no item slots that shows a map table's controller position, table
 * size and grid settings. Twelve integers travel as pairs of 16-bit data slots. On the server each
 * slot reads live from the controller resolved from the member position. On the client the slots
 * share an array that the open data fills first and that vanilla sync and applySnapshot later
 * overwrite. Getters rebuild the integers from the slot pairs, while the map id, name and
 * dimension come only from Snapshot records, since data slots carry only integers.
 */
package com.example.blankmod;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;

public final class MapTableMenu extends AbstractContainerMenu {
    /**
     * Indices of the twelve whole values. Value n lives in slot 2n (low half) and slot 2n+1 (high
     * half), and Snapshot.values lists the values in this same order.
     */
    private static final int CONTROLLER_X = 0;
    private static final int CONTROLLER_Y = 1;
    private static final int CONTROLLER_Z = 2;
    private static final int TABLE_WIDTH = 3;
    private static final int TABLE_DEPTH = 4;
    private static final int CONFIGURED = 5;
    private static final int START_X = 6;
    private static final int START_Z = 7;
    private static final int END_X = 8;
    private static final int END_Z = 9;
    private static final int COLUMNS = 10;
    private static final int ROWS = 11;
    private static final int VALUE_COUNT = 12;

    private final Inventory inventory;
    /**
     * The controller is looked up again from this position on each server call rather than stored.
     */
    private final BlockPos memberPos;
    private final boolean clientMenu;
    // Data slots travel as shorts, so each value goes as a low and a high half.
    private final DataSlot[] values = new DataSlot[VALUE_COUNT * 2];
    /**
     * On the client applySnapshot replaces these. On the server they keep the values taken when
     * the menu opened.
     */
    private UUID mapId;
    private String mapName;
    private String dimension;

    /**
     * Client constructor: reads the member position and then the snapshot, the same order that
     * writeOpenData writes them.
     */
    public MapTableMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos(), true, Snapshot.decode(buffer));
    }

    /**
     * Server constructor. Here the snapshot supplies only the id, name and dimension, because the
     * server slots compute their values live.
     */
    public MapTableMenu(int id, Inventory inventory, BlockPos memberPos, MapTableBlockEntity controller) {
        this(id, inventory, memberPos, false, Snapshot.of(controller));
    }

    private MapTableMenu(
            int id,
            Inventory inventory,
            BlockPos memberPos,
            boolean clientMenu,
            Snapshot initial) {
        super(ModMenus.MAP_TABLE.get(), id);
        this.inventory = inventory;
        this.memberPos = memberPos.immutable();
        this.clientMenu = clientMenu;
        this.mapId = initial.definition().mapId();
        this.mapName = initial.definition().mapName();
        this.dimension = initial.definition().dimension();
        int[] initialValues = initial.values();

        for (int index = 0; index < values.length; index++) {
            final int slot = index;
            // On the client each slot is an element of the snapshot's halves array. On the server
            // get recomputes its half from the controller and set does nothing, so
            // broadcastChanges sends whatever changed since the last poll.
            values[index] = clientMenu
                    ? addDataSlot(DataSlot.shared(initialValues, index))
                    : addDataSlot(new DataSlot() {
                        @Override
                        public int get() {
                            // Slot 7, for example, is the high half of value 3, the table width.
                            return half(serverValue(slot / 2), slot);
                        }

                        @Override
                        public void set(int value) {
                        }
                    });
        }
    }

    public static void writeOpenData(
            RegistryFriendlyByteBuf buffer,
            BlockPos memberPos,
            MapTableBlockEntity controller) {
        buffer.writeBlockPos(memberPos);
        Snapshot.encode(buffer, Snapshot.of(controller));
    }

    /**
     * Returns 0 for every index when no controller resolves. definition then reads this as
     * unconfigured, and tableWidth and tableDepth raise it to 1.
     */
    private int serverValue(int index) {
        MapTableBlockEntity controller = currentController();
        if (controller == null) {
            return 0;
        }
        MapGridDefinition definition = controller.definition();
        BlockPos pos = controller.getBlockPos();
        return switch (index) {
            case CONTROLLER_X -> pos.getX();
            case CONTROLLER_Y -> pos.getY();
            case CONTROLLER_Z -> pos.getZ();
            case TABLE_WIDTH -> controller.tableWidth();
            case TABLE_DEPTH -> controller.tableDepth();
            case CONFIGURED -> definition.configured() ? 1 : 0;
            case START_X -> definition.startX();
            case START_Z -> definition.startZ();
            case END_X -> definition.endX();
            case END_Z -> definition.endZ();
            case COLUMNS -> definition.columns();
            case ROWS -> definition.rows();
            default -> 0;
        };
    }

    /**
     * Null whenever the player's level is client-side, so controls then returns false.
     */
    public MapTableBlockEntity currentController() {
        return inventory.player.level().isClientSide
                ? null
                : MapTableStructureManager.resolveController(inventory.player.level(), memberPos);
    }

    /**
     * Compares block positions, so two lookups of the same controller match even as different
     * objects. A null on either side gives false.
     */
    public boolean controls(MapTableBlockEntity controller) {
        MapTableBlockEntity current = currentController();
        return current != null && controller != null
                && current.getBlockPos().equals(controller.getBlockPos());
    }

    /**
     * Ignored on the server menu and for a null snapshot. Setting each slot writes into the shared
     * array at once, and fresh holds exactly 24 entries to match values.
     */
    public void applySnapshot(Snapshot snapshot) {
        if (!clientMenu || snapshot == null) {
            return;
        }
        this.mapId = snapshot.definition().mapId();
        this.mapName = snapshot.definition().mapName();
        this.dimension = snapshot.definition().dimension();
        int[] fresh = snapshot.values();
        for (int i = 0; i < values.length; i++) {
            values[i].set(fresh[i]);
        }
    }

    public Snapshot snapshot() {
        return new Snapshot(controllerPos(), tableWidth(), tableDepth(), definition());
    }

    public BlockPos memberPos() {
        return memberPos;
    }

    public BlockPos controllerPos() {
        return new BlockPos(get(CONTROLLER_X), get(CONTROLLER_Y), get(CONTROLLER_Z));
    }

    /**
     * Clamped to at least 1, so a 0 from an unresolved controller still yields a one-block table.
     */
    public int tableWidth() {
        return Math.max(1, get(TABLE_WIDTH));
    }

    public int tableDepth() {
        return Math.max(1, get(TABLE_DEPTH));
    }

    public int maximumWidthBlocks() {
        return tableWidth() * MapTableBlockEntity.MAP_RANGE_PER_TABLE_BLOCK;
    }

    public int maximumDepthBlocks() {
        return tableDepth() * MapTableBlockEntity.MAP_RANGE_PER_TABLE_BLOCK;
    }

    /**
     * A zero CONFIGURED flag yields the empty definition, whatever the other slots hold.
     */
    public MapGridDefinition definition() {
        return get(CONFIGURED) == 0
                ? MapGridDefinition.empty()
                : MapGridDefinition.create(
                        mapId,
                        mapName,
                        dimension,
                        get(START_X),
                        get(START_Z),
                        get(END_X),
                        get(END_Z),
                        get(COLUMNS),
                        get(ROWS));
    }

    private int get(int index) {
        // The low half is masked to 16 bits so no sign bits spill into the high half, and the
        // shift discards the high half's own upper bits. For -5 the halves 0xFFFB and 0xFFFF
        // rebuild as 0xFFFF0000 | 0xFFFB, which is -5 again.
        return values[index * 2 + 1].get() << 16 | values[index * 2].get() & 0xFFFF;
    }

    /**
     * Even slots take the low 16 bits and odd slots the high 16 bits through an unsigned shift, so
     * 70000 (0x11170) splits into 0x1170 and 1.
     */
    private static int half(int value, int slot) {
        return slot % 2 == 0 ? value & 0xFFFF : value >>> 16;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The client side always stays open. The server closes the menu once the controller no
        // longer resolves or the player is more than 8 blocks (64 squared) from the member block's
        // center.
        if (clientMenu) {
            return true;
        }
        MapTableBlockEntity controller = currentController();
        return controller != null
                && player.distanceToSqr(
                        memberPos.getX() + 0.5,
                        memberPos.getY() + 0.5,
                        memberPos.getZ() + 0.5) <= 64.0;
    }

    public record Snapshot(
            BlockPos controllerPos,
            int tableWidth,
            int tableDepth,
            MapGridDefinition definition) {
        public static Snapshot of(MapTableBlockEntity controller) {
            return new Snapshot(
                    controller.getBlockPos().immutable(),
                    controller.tableWidth(),
                    controller.tableDepth(),
                    controller.definition());
        }

        private int[] values() {
            // A null definition is treated as the empty one, so CONFIGURED becomes 0.
            MapGridDefinition grid = definition == null ? MapGridDefinition.empty() : definition;
            // Entries must follow the index constants, because get reads each slot pair back by
            // those indices.
            int[] whole = new int[] {
                controllerPos.getX(),
                controllerPos.getY(),
                controllerPos.getZ(),
                tableWidth,
                tableDepth,
                grid.configured() ? 1 : 0,
                grid.startX(),
                grid.startZ(),
                grid.endX(),
                grid.endZ(),
                grid.columns(),
                grid.rows(),
            };
            int[] halves = new int[whole.length * 2];
            // Splits each value so that halves[2n] and halves[2n+1] hold value n.
            for (int slot = 0; slot < halves.length; slot++) {
                halves[slot] = half(whole[slot / 2], slot);
            }
            return halves;
        }

        public static void encode(RegistryFriendlyByteBuf buffer, Snapshot snapshot) {
            buffer.writeBlockPos(snapshot.controllerPos);
            buffer.writeVarInt(snapshot.tableWidth);
            buffer.writeVarInt(snapshot.tableDepth);
            MapGridDefinition grid = snapshot.definition == null
                    ? MapGridDefinition.empty()
                    : snapshot.definition;
            // The flag decides whether the id, name, dimension, bounds and grid size follow.
            // decode reads the same fields in the same order.
            buffer.writeBoolean(grid.configured());
            if (grid.configured()) {
                UUIDUtil.STREAM_CODEC.encode(buffer, grid.mapId());
                buffer.writeUtf(grid.mapName(), MapGridDefinition.MAX_NAME_LENGTH);
                buffer.writeUtf(grid.dimension(), 256);
                buffer.writeInt(grid.startX());
                buffer.writeInt(grid.startZ());
                buffer.writeInt(grid.endX());
                buffer.writeInt(grid.endZ());
                buffer.writeVarInt(grid.columns());
                buffer.writeVarInt(grid.rows());
            }
        }

        public static Snapshot decode(RegistryFriendlyByteBuf buffer) {
            BlockPos controller = buffer.readBlockPos();
            int width = buffer.readVarInt();
            int depth = buffer.readVarInt();
            MapGridDefinition definition = MapGridDefinition.empty();
            if (buffer.readBoolean()) {
                UUID id = UUIDUtil.STREAM_CODEC.decode(buffer);
                String name = buffer.readUtf(MapGridDefinition.MAX_NAME_LENGTH);
                String dimension = buffer.readUtf(256);
                // Java evaluates arguments left to right, so the reads follow encode's order:
                // startX, startZ, endX, endZ, columns, rows.
                definition = MapGridDefinition.create(
                        id,
                        name,
                        dimension,
                        buffer.readInt(),
                        buffer.readInt(),
                        buffer.readInt(),
                        buffer.readInt(),
                        buffer.readVarInt(),
                        buffer.readVarInt());
            }
            return new Snapshot(controller, width, depth, definition);
        }
    }
}
