// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

// Keys reach mappings through KeyMapping.set/click (the keyboard and mouse handlers call them); press/release are driver hooks.
public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();
    private static final List<KeyMapping> MAP = new ArrayList<>();
    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private final IKeyConflictContext keyConflictContext;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) { this(name, InputConstants.Type.KEYSYM, keyCode, category); }
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }
    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.keyConflictContext = keyConflictContext;
        this.key = this.defaultKey = type.getOrCreate(keyCode);
        ALL.put(name, this);
        MAP.add(this);
    }

    // As NeoForge's lookup (getAll): a click and a set reach every mapping of the key.
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : MAP) if (mapping.key == key) mapping.clickCount++;
    }
    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : MAP) if (mapping.key == key) mapping.setDown(held);
    }
    public static void releaseAll() { for (KeyMapping mapping : ALL.values()) mapping.releaseMapping(); }

    /**
     * Checks only the conflict context; NeoForge also requires the mapping's key modifier, such as
     * Shift or Control, to be active.
     */
    public boolean isDown() { return isDown && keyConflictContext.isActive(); }
    public void setDown(boolean value) { isDown = value; }
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
    private void releaseMapping() { clickCount = 0; setDown(false); }
    public void press() { // driver hook: this mapping's key goes down once
        if (key.getType() != InputConstants.Type.MOUSE) InputConstants.setKeyDown(key.getValue(), true);
        setDown(true);
        clickCount++;
    }
    public void release() { // driver hook: this mapping's key comes up
        if (key.getType() != InputConstants.Type.MOUSE) InputConstants.setKeyDown(key.getValue(), false);
        setDown(false);
    }
    public String getName() { return name; }
    public InputConstants.Key getKey() { return key; }
    public boolean matches(int keysym, int scancode) {
        return keysym == -1 ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scancode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keysym;
    }
    /**
     * Compares raw category and name strings; the game ranks categories by a fixed sort order and
     * compares translated names.
     */
    @Override public int compareTo(KeyMapping other) { return category.equals(other.category) ? name.compareTo(other.name) : category.compareTo(other.category); }
}
