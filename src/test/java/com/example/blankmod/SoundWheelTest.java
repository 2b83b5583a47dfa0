/*
 * Opens the sound wheel with its key, points at the top slot and releases the key. The chosen
 * sound must play at the centre of the player's block for both the player and a second player. The
 * play payload is then sent directly to show that a request inside the cooldown is dropped, and
 * that a later one reaches both listeners at the volume shown.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.example.blankmod.client.SoundWheelKeyMappings;
import com.example.blankmod.client.SoundWheelScreen;
import net.minecraft.client.DeltaTracker;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class SoundWheelTest {
    @Test
    void releasingTheKeyOverACategoryPlaysItsSoundAtThePlayerForEveryone() {
        Game g = new Game();
        g.host.addPlayer("Mate").setPos(8, 70, 0);
        List<String> heard = new ArrayList<>();
        // Swapping the static client sink records each sound sent to any player as its name, sound
        // id, position and volume.
        ServerPlayer.client = new ServerPlayer.ClientSink() {
            public void sound(ServerPlayer p, Holder<SoundEvent> s, SoundSource src, double x, double y, double z, float volume, float pitch, long seed) {
                heard.add(p.getScoreboardName() + " " + s.value().getLocation() + " " + new Vec3(x, y, z) + " " + volume);
            }
        };
        // Expected position: the centre of the player's block, padded with spaces to sit inside
        // the recorded line.
        String at = " " + Vec3.atCenterOf(g.player.blockPosition()) + " ";
        SoundWheelKeyMappings.OPEN_WHEEL.press();
        g.tick(1);
        assertInstanceOf(SoundWheelScreen.class, g.client.screen);
        // The y value is 100 GUI units above 240, converted to window pixels by the GUI scale.
        g.client.mouseHandler.onMove(0, 427, 240 - 100 * g.client.getWindow().getGuiScale()); // over the top slot
        // One frame is rendered so the screen registers the hovered slot before the key is
        // released.
        g.client.gameRenderer.render(DeltaTracker.ONE, true);
        SoundWheelKeyMappings.OPEN_WHEEL.release();
        g.tick(1);
        assertNull(g.client.screen);
        assertEquals(List.of("Player blankmod:wild.howl" + at + "1.0", "Mate blankmod:wild.howl" + at + "1.0"), heard);

        heard.clear();
        // Sent right after the wheel's sound, so no listener hears it.
        PacketDistributor.sendToServer(new SoundWheelNetworking.PlayWheelSoundPayload(1, 0, 5.0F));
        assertEquals(List.of(), heard, "inside the cooldown");
        // Six ticks carry past the cooldown. The same payload then plays, and volume 5.0 is heard
        // as 2.0, as asserted.
        g.tick(6);
        PacketDistributor.sendToServer(new SoundWheelNetworking.PlayWheelSoundPayload(1, 0, 5.0F));
        assertEquals(List.of("Player blankmod:cute.purr" + at + "2.0", "Mate blankmod:cute.purr" + at + "2.0"), heard);
    }
}
