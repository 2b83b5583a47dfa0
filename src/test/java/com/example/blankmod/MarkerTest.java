/*
 * Checks the mark-position key. Pressed by a player wearing goggles, it marks the looked-at block
 * of a moving ship for every player on the same goggle frequency, with a chat line and a ping
 * sound. The marker's refreshes follow the ship, a later press replaces it on each client, and
 * Shift with the key removes it. What each client holds is rebuilt from the payloads
 * NetworkRegistry records per player, and for the local client it is read from
 * ArtilleryMarkerClient.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.*;

import com.example.blankmod.SoundWheelNetworking.MarkerRemovePayload;
import com.example.blankmod.SoundWheelNetworking.MarkerSyncPayload;
import com.example.blankmod.client.ArtilleryMarkerClient;
import com.example.blankmod.client.SoundWheelKeyMappings;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.joml.*;
import org.junit.jupiter.api.Test;

class MarkerTest {
    @Test
    void gMarksForItsFrequencyFollowsTheShipReplacesAndShiftGDeletes() throws Exception {
        Game g = new Game();
        // Mate shares frequency 7 with the main player, and Other is set to 8 and must receive
        // nothing.
        ServerPlayer mate = g.host.addPlayer("Mate"), other = g.host.addPlayer("Other");
        List<String> heard = new ArrayList<>();
        // Records each chat line and sound sent to any server player, prefixed with that player's
        // name.
        ServerPlayer.client = new ServerPlayer.ClientSink() {
            public void message(ServerPlayer p, Component m, boolean overlay) { heard.add(p.getScoreboardName() + m.getString()); }
            public void sound(ServerPlayer p, SoundEvent s, SoundSource src, float v, float pitch) { heard.add(p.getScoreboardName() + s.getLocation()); }
        };
        // a one-block ship drifting away at 0.1 block a tick; everyone stands 9 blocks before it, looking at it
        ServerSubLevel ship = SubLevelContainer.getContainer(g.level).createSubLevel(1, 64, 66, 1, new Pose3d(new Vector3d(), new Quaterniond(), new Vector3d()));
        // The ship is empty when created; a stone block is set at its plot's minimum x and z, and
        // its pose is centred on that block.
        BlockPos block = new BlockPos(ship.getPlot().getBoundingBox().minX(), 65, ship.getPlot().getBoundingBox().minZ());
        g.level.setBlockAndUpdate(block, Blocks.STONE.defaultBlockState());
        ship.logicalPose().position().set(block.getX() + 0.5, 65.5, block.getZ() + 0.5);
        ship.logicalPose().rotationPoint().set(ship.logicalPose().position());
        // Velocity here is per second: 2 / 20 ticks gives the 0.1 block a tick noted above.
        ship.linearVelocity().set(2, 0, 0);
        for (Player p : List.of(g.player, g.client.player, mate, other)) {
            // Yaw -90 faces +x, and standing 8.5 blocks west of the block's corner puts each
            // player 9 blocks from the block's centre.
            p.moveTo(block.getX() - 8.5, 64, block.getZ() + 0.5, -90, 0);
            p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.ARTILLERY_EXPERT_GOGGLES.get()));
            ArtilleryExpertGogglesItem.setFrequencyId(p.getItemBySlot(EquipmentSlot.HEAD), p == other ? 8 : 7);
        }
        // Clears the recorded payloads, so later reads see only what the presses send.
        NetworkRegistry.clearSent();

        press(g);
        String chat = "注意该坐标[" + block.getX() + ", 65, " + block.getZ() + "]";
        // Each listener gets the chat line and then the ping sound; Other is missing because of
        // its frequency.
        assertEquals(List.of("Player" + chat, "Playerblankmod:marker.ping", "Mate" + chat, "Mateblankmod:marker.ping"), heard);
        g.tick(40);
        // The marker's x grows by more than 3 over the 40 ticks; at 0.1 a tick the ship moves
        // about 4.
        List<Double> xs = syncs(mate).map(s -> s.position().x).toList();
        assertTrue(xs.getLast() - xs.getFirst() > 3, "the refreshes follow the ship");
        g.tick(20); // the cooldown is out: a new marker replaces the old one on every client that showed it
        press(g);
        // The distinct marker ids in the order sent: the first press's marker, then its
        // replacement.
        List<UUID> ids = syncs(mate).map(MarkerSyncPayload::markerId).distinct().toList();
        assertEquals(Set.of(ids.get(1)), held(mate));
        // Reads the private static MARKERS map by reflection, to check the local client as well.
        Field f = ArtilleryMarkerClient.class.getDeclaredField("MARKERS");
        f.setAccessible(true);
        Set<?> local = ((Map<?, ?>) f.get(null)).keySet();
        assertTrue(local.contains(ids.get(1)) && !local.contains(ids.get(0)));
        assertTrue(NetworkRegistry.sentTo(other.getUUID()).stream().noneMatch(p -> p instanceof MarkerSyncPayload || p instanceof MarkerRemovePayload));

        // Holding Shift during the press deletes the marker for Mate and locally.
        g.client.options.keyShift.press();
        press(g);
        g.client.options.keyShift.release();
        assertEquals(Set.of(), held(mate));
        assertFalse(local.contains(ids.get(1)));
    }

    /**
     * Presses the key, ticks once so the press is handled, then releases it.
     */
    static void press(Game g) {
        SoundWheelKeyMappings.MARK_POSITION.press();
        g.tick(1);
        SoundWheelKeyMappings.MARK_POSITION.release();
    }

    static java.util.stream.Stream<MarkerSyncPayload> syncs(ServerPlayer p) {
        return NetworkRegistry.sentTo(p.getUUID()).stream().filter(MarkerSyncPayload.class::isInstance).map(MarkerSyncPayload.class::cast);
    }

    static Set<UUID> held(ServerPlayer p) { // what that player's client holds after the payloads it received
        Set<UUID> held = new HashSet<>();
        // The payloads are replayed in the order sent: a sync adds its id and a remove drops it.
        for (Object payload : NetworkRegistry.sentTo(p.getUUID())) {
            if (payload instanceof MarkerSyncPayload s) held.add(s.markerId());
            if (payload instanceof MarkerRemovePayload r) held.remove(r.markerId());
        }
        return held;
    }
}
