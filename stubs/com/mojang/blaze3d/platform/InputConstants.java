// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d), written for blankmod.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InputConstants {
    public static final int KEY_ESCAPE = 256;
    private static final Set<Integer> HELD = new HashSet<>(); // stands in for GLFW's key state

    public static Key getKey(int keyCode, int scanCode) { return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode); }
    /**
     * The window handle is ignored and the state comes from HELD, while the game asks GLFW for the
     * key state of that window.
     */
    public static boolean isKeyDown(long window, int key) { return HELD.contains(key); }
    public static void setKeyDown(int key, boolean down) { if (down) HELD.add(key); else HELD.remove(key); } // driver hook

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final Map<Integer, Key> map = new HashMap<>();
        private final String defaultPrefix;

        Type(String defaultPrefix) { this.defaultPrefix = defaultPrefix; }
        public Key getOrCreate(int value) { return map.computeIfAbsent(value, v -> new Key(defaultPrefix + "." + v, this, v)); }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) { this.name = name; this.type = type; this.value = value; }
        public Type getType() { return type; }
        public int getValue() { return value; }
        @Override public String toString() { return name; }
    }
}
