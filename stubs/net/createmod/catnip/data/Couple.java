// Stand-in for Catnip (net.createmod.catnip, Create 6 library), written for blankmod.
package net.createmod.catnip.data;

import java.util.Objects;

public class Couple<T> {
    private T first;
    private T second;

    protected Couple(T first, T second) {
        this.first = first;
        this.second = second;
    }

    public static <T> Couple<T> create(T first, T second) {
        return new Couple<>(first, second);
    }

    public T getFirst() { return first; }

    public T getSecond() { return second; }

    public T get(boolean first) { return first ? this.first : second; }

    public void set(boolean first, T value) {
        if (first) this.first = value;
        else second = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Couple<?> c && Objects.equals(first, c.first) && Objects.equals(second, c.second);
    }

    @Override
    public int hashCode() { return Objects.hash(first, second); }

    @Override
    public String toString() { return "(" + first + ", " + second + ")"; }
}
