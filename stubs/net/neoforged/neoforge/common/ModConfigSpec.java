package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for NeoForge's {@code ModConfigSpec}: values defined by path, with defaults. Loading
 * puts every value at its default; {@link #set} changes one by path, as an edit of the config file
 * does, and the mod sees the change only after {@link #afterReload()} reads the file again.
 */
public class ModConfigSpec {

    private final List<ConfigValue<?>> values;
    private final Map<String, Object> file = new HashMap<>();

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public void load() {
        for (ConfigValue<?> value : values) file.put(value.path, value.defaultValue);
        afterReload();
    }

    public void afterReload() {
        for (ConfigValue<?> value : values) value.read(file.get(value.path));
    }

    /** Writes a value's text to the file, read as the type of its default. */
    public void set(String path, String text) {
        ConfigValue<?> value = values.stream().filter(v -> v.path.equals(path)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No config value " + path));
        Object old = value.defaultValue;
        file.put(path, old instanceof Boolean ? Boolean.valueOf(text)
                : old instanceof Integer ? (Object) Integer.valueOf(text) : text);
    }

    public static class Builder {

        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments go to the config file; this stand-in writes no file, so they are not kept. */
        public Builder comment(String... comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {

        final String path;
        final T defaultValue;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        /** The value as the file was last read. */
        public T get() {
            if (value == null) throw new IllegalStateException("Config value " + path + " read before its config is loaded");
            return value;
        }

        @SuppressWarnings("unchecked")
        void read(Object stored) {
            value = correct((T) stored);
        }

        T correct(T value) {
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {

        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {

        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        /** A value out of range reads as the default, as the loader corrects the file. */
        @Override
        Integer correct(Integer value) {
            return value < min || value > max ? defaultValue : value;
        }
    }
}
