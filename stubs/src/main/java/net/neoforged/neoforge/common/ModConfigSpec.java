// Stand-in for NeoForge's ModConfigSpec: a tree of named config values built with push/pop and define calls.
// Values live in memory (no file); the stand-in loader marks a spec loaded before it posts ModConfigEvent.Loading.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private volatile boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        values.forEach(value -> value.spec = this);
    }

    /** Every value in definition order (the real spec returns a nested config instead). */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Called by the loader when the config file is read or closed. */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > section.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " sections when only " + section.size() + " exist");
            }
            for (int i = 0; i < count; i++) {
                section.remove(section.size() - 1);
            }
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(defaultValue), path);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(defaultValue), path);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, min, max), path);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue, min, max), path);
        }

        /** The element validator only matters when a file is read, which the stand-in never does. */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(defaultValue), path);
        }

        public ModConfigSpec build() {
            if (!section.isEmpty()) {
                throw new IllegalStateException("Unclosed config section " + section);
            }
            return new ModConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value, String path) {
            List<String> full = new ArrayList<>(section);
            Collections.addAll(full, path.split("\\."));
            if (values.stream().anyMatch(other -> other.path.equals(full))) {
                throw new IllegalArgumentException("Config value " + String.join(".", full) + " is defined twice");
            }
            value.path = List.copyOf(full);
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private volatile T value;
        List<String> path;
        String comment;
        ModConfigSpec spec;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            // Before build() the spec is null, and this stub throws IllegalStateException for that
            // too, whereas NeoForge's value throws NullPointerException for a spec that is not
            // built.
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return value;
        }

        /** The new value counts from the next get(); the real host also writes it to the file on save(). */
        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public String getComment() {
            return comment;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        /**
         * min and max are only stored, and nothing in this stub checks or clamps a value against
         * them, even in set(), whereas NeoForge's spec corrects an out-of-range value when it
         * reads the config file.
         */
        private final int min;
        private final int max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        /**
         * As with IntValue, this range is only stored and never applied.
         */
        private final double min;
        private final double max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }
    }
}
