// Stand-in for NeoForge 21.1 (net.neoforged), written for blankmod.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.neoforged.fml.config.IConfigSpec;

// Values start at their defaults; set() keeps ranged values inside their range.
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    public List<ConfigValue<?>> getSpecValues() { return values; } // stand-in: the defined values, in order

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * The text is dropped; NeoForge attaches it to the next value defined.
         */
        public Builder comment(String... comment) { return this; }

        public Builder push(String path) {
            currentPath.addAll(List.of(path.split("\\.")));
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            for (int i = 0; i < count; i++) currentPath.removeLast();
            return this;
        }

        private <V, C extends ConfigValue<V>> C add(C value) {
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(List.of(name.split("\\.")));
            return path;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, v -> Math.clamp(v, min, max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, v -> Math.clamp(v, min, max)));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path(path), defaultValue));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final UnaryOperator<T> correct;
        private T value;

        ConfigValue(List<String> path, T defaultValue, UnaryOperator<T> correct) {
            this.path = Collections.unmodifiableList(path);
            this.defaultValue = defaultValue;
            this.correct = correct;
            this.value = defaultValue;
        }

        public List<String> getPath() { return path; }

        /**
         * Gives the default or the last set value at any time, whereas NeoForge throws
         * IllegalStateException when a value is read before the config is loaded.
         */
        @Override
        public T get() { return value; }

        public void set(T value) { this.value = correct.apply(value); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) { super(path, defaultValue, v -> v); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, UnaryOperator<Integer> correct) { super(path, defaultValue, correct); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, UnaryOperator<Double> correct) { super(path, defaultValue, correct); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T defaultValue) { super(path, defaultValue, v -> v); }
    }
}
