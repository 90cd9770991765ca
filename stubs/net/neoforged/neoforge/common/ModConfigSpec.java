// Stands in for NeoForge's ModConfigSpec: a config file's entries with their defaults, comments and checks.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import com.electronwill.nightconfig.core.CommentedConfig;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    @Nullable
    private CommentedConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    /**
     * Puts every entry that is missing, of the wrong type, out of range or refused by its
     * validator back to its default, and sets every entry's comment. True when a value changed.
     */
    public boolean correct(CommentedConfig file) {
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            if (!value.check.test(file.get(value.path))) {
                file.set(value.path, value.defaultValue);
                changed = true;
            }
            file.setComment(value.path, value.comment);
        }
        return changed;
    }

    /** The loaded config that the values read from. */
    public void acceptConfig(CommentedConfig loaded) {
        config = loaded;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<String> comments = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Adds a line to the comment of the next entry defined. */
        public Builder comment(String comment) {
            comments.add(comment);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        /** The value must have the default's type. */
        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(entryPath(name), takeComment(), defaultValue, defaultValue.getClass()::isInstance));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(entryPath(name), takeComment(), defaultValue,
                    value -> value instanceof Integer number && number >= min && number <= max));
        }

        /** The value must be a list, possibly empty, whose every element the validator accepts. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(entryPath(name), takeComment(), defaultValue,
                    value -> value instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private List<String> entryPath(String name) {
            List<String> entry = new ArrayList<>(path);
            entry.add(name);
            return entry;
        }

        private String takeComment() {
            String comment = String.join("\n", comments);
            comments.clear();
            return comment;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final Predicate<Object> check;
        @Nullable
        private ModConfigSpec spec;

        ConfigValue(List<String> path, String comment, T defaultValue, Predicate<Object> check) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.check = check;
        }

        /** The value in the loaded config file. */
        public T get() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Config value " + String.join(".", path) + " read before its config was loaded");
            }
            return spec.config.get(path);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, Integer defaultValue, Predicate<Object> check) {
            super(path, comment, defaultValue, check);
        }
    }
}
