/*
 * Checks that SoundWheelDefinitions.choice gives a sound inside the wheel and null for a negative
 * category or slot, for a category at or past the root's size, and for a slot past the end of a
 * category.
 */
package com.example.blankmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SoundWheelDefinitionsTest {
    @Test
    void choiceResolvesOnlyInsideTheWheel() {
        // Category 0 and category 1 each have a sound in slot 0; slot 1 of category 0 and category
        // 2 are out of range.
        assertEquals("blankmod:wild.howl", SoundWheelDefinitions.choice(0, 0).sound().toString());
        assertEquals("blankmod:cute.purr", SoundWheelDefinitions.choice(1, 0).sound().toString());
        assertNull(SoundWheelDefinitions.choice(-1, 0));
        assertNull(SoundWheelDefinitions.choice(SoundWheelDefinitions.root().size(), 0));
        assertNull(SoundWheelDefinitions.choice(0, 1));
        assertNull(SoundWheelDefinitions.choice(2, 0));
        assertNull(SoundWheelDefinitions.choice(0, -1));
    }
}
