// Stand-in for Minecraft 1.21.1 (net.minecraft.client), written for blankmod.
package net.minecraft.client;

public final class OptionInstance<T> {
    private final String captionId;
    private T value;

    public OptionInstance(String captionId, T initialValue) { this.captionId = captionId; this.value = initialValue; }
    public T get() { return value; }
    /**
     * Gives the caption key here; the game gives the translated caption text.
     */
    @Override public String toString() { return captionId; }
}
