// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;

// No audio device: a played sound is heard by the listeners and stays active until the next tick (looping ones until stopped).
public class SoundManager {
    private final List<SoundEventListener> listeners = new ArrayList<>();
    private final List<SoundInstance> playing = new ArrayList<>();
    private final Map<SoundInstance, Integer> queuedSounds = new HashMap<>();
    private int tickCount;

    public void play(SoundInstance sound) {
        // Linear range uses a fixed 16 here, where the game multiplies by the sound's own
        // attenuation distance.
        float range = sound.getAttenuation() == SoundInstance.Attenuation.LINEAR ? Math.max(sound.getVolume(), 1.0F) * 16.0F : Float.POSITIVE_INFINITY;
        for (SoundEventListener listener : List.copyOf(listeners)) listener.onPlaySound(sound, new WeighedSoundEvents(sound.getLocation()), range);
        playing.add(sound);
    }
    public void playDelayed(SoundInstance sound, int delay) { queuedSounds.put(sound, tickCount + delay); }
    public void tick(boolean isGamePaused) {
        if (isGamePaused) return;
        tickCount++;
        playing.removeIf(sound -> !sound.isLooping());
        List<SoundInstance> due = new ArrayList<>();
        for (Iterator<Map.Entry<SoundInstance, Integer>> it = queuedSounds.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<SoundInstance, Integer> entry = it.next();
            if (tickCount >= entry.getValue()) {
                it.remove();
                due.add(entry.getKey());
            }
        }
        due.forEach(this::play);
    }
    public void addListener(SoundEventListener listener) { listeners.add(listener); }
    public void removeListener(SoundEventListener listener) { listeners.remove(listener); }
}
