/*
 * Fixed layout of the sound wheel: a list of categories, each with labelled choices pointing to
 * sounds in the blankmod namespace. root exposes the whole list, and choice(int, int) resolves a
 * selected pair of indices to a sound, returning null for any position that has no entry.
 */
package com.example.blankmod;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class SoundWheelDefinitions {
    /**
     * Seven categories: two real ones with one sound each, and five placeholders labelled "-" that
     * have no choices.
     */
    private static final List<Category> ROOT = List.of(
        new Category(
            Component.translatable("sound_wheel.blankmod.wild"),
            List.of(choice("sound_wheel.blankmod.howl", "wild.howl"))
        ),
        new Category(
            Component.translatable("sound_wheel.blankmod.cute"),
            List.of(choice("sound_wheel.blankmod.purr", "cute.purr"))
        ),
        new Category(Component.literal("-"), List.of()),
        new Category(Component.literal("-"), List.of()),
        new Category(Component.literal("-"), List.of()),
        new Category(Component.literal("-"), List.of()),
        new Category(Component.literal("-"), List.of())
    );

    public static final int MENU_SIZE = 8;

    private SoundWheelDefinitions() {}

    public static List<Category> root() {
        return ROOT;
    }

    /**
     * Both indices are bounds-checked, so (2, 0) returns null because category 2 is an empty
     * placeholder, and (0, 1) returns null because category 0 has only one choice.
     */
    public static SoundChoice choice(int categoryIndex, int choiceIndex) {
        if (categoryIndex < 0 || categoryIndex >= ROOT.size()) {
            return null;
        }
        List<SoundChoice> choices = ROOT.get(categoryIndex).choices();
        if (choiceIndex < 0 || choiceIndex >= choices.size()) {
            return null;
        }
        return choices.get(choiceIndex);
    }

    /**
     * Maps a short id such as "wild.howl" to blankmod:wild.howl, paired with its translated label.
     */
    private static SoundChoice choice(String translationKey, String soundId) {
        return new SoundChoice(
            Component.translatable(translationKey),
            ResourceLocation.fromNamespaceAndPath("blankmod", soundId)
        );
    }

    public record Category(Component label, List<SoundChoice> choices) {}
    public record SoundChoice(Component label, ResourceLocation sound) {}
}
