/*
 * Declares the blankmod sound events in a deferred register, each keyed by a path that also forms
 * its resource id. Three of them have a fixed audible range of 300 blocks. The two explosion
 * sounds use variable range, so their audible distance follows the volume they are played at.
 */
package com.example.blankmod;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
	public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
			DeferredRegister.create(Registries.SOUND_EVENT, "blankmod");

	public static final Supplier<SoundEvent> WILD_HOWL = registerFixedRange("wild.howl", 300.0F);
	public static final Supplier<SoundEvent> CUTE_PURR = registerFixedRange("cute.purr", 300.0F);
	public static final Supplier<SoundEvent> MARKER_PING = registerFixedRange("marker.ping", 300.0F);
	public static final Supplier<SoundEvent> HE_EXPLOSION =
			registerVariableRange("he.explosion");
	public static final Supplier<SoundEvent> HE_FLAK_EXPLOSION =
			registerVariableRange("he.flak_explosion");

	private ModSounds() {}

	/**
	 * The id is built here, but the SoundEvent itself is created by the supplier only when the
	 * register fires.
	 */
	private static Supplier<SoundEvent> registerFixedRange(String path, float range) {
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath("blankmod", path);
		return SOUND_EVENTS.register(path, () -> SoundEvent.createFixedRangeEvent(id, range));
	}

	/**
	 * Same as registerFixedRange, but without a fixed distance.
	 */
	private static Supplier<SoundEvent> registerVariableRange(String path) {
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath("blankmod", path);
		return SOUND_EVENTS.register(path, () -> SoundEvent.createVariableRangeEvent(id));
	}
}
