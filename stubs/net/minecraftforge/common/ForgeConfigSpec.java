// Stand-in for Forge's ForgeConfigSpec (the real one ships with Forge).
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.Pair;

/** A config layout (sections, keys, defaults, comments, checks) and, once loaded from its TOML file, the values. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    public boolean isLoaded() { return loaded; }

    /**
     * Host: reads the file and corrects each value (missing or wrong type: the default; a number out
     * of range: the nearest bound; list entries failing the check: dropped). When the file was missing
     * or anything was corrected, it is written back in the spec's order with the comments.
     */
    public void load(Path file) {
        try {
            // Forge has no such method; its config tracker reads the file and hands it to the
            // spec.
            boolean write = !Files.exists(file);
            CommentedConfig read = write ? CommentedConfig.inMemory() : new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
            CommentedConfig out = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
            for (ConfigValue<?> v : values) {
                Object raw = read.get(v.path);
                v.correct(raw);
                if (!Objects.equals(raw, v.value)) {
                    write = true;
                    if (raw != null) System.out.println("Config " + file.getFileName() + ": " + String.join(".", v.path) + " corrected from " + raw + " to " + v.value);
                }
                out.set(v.path, v.value);
                if (v.comment != null) out.setComment(v.path, v.comment);
            }
            if (write) {
                Files.createDirectories(file.toAbsolutePath().getParent());
                new TomlWriter().write(out, file, WritingMode.REPLACE);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        loaded = true;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        /** The comment of the next value defined. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(), name, raw -> raw instanceof Boolean b ? b : def);
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            comment = (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
            return add(new IntValue(), name, raw -> raw instanceof Integer || raw instanceof Long
                    ? (int) Math.max(min, Math.min(max, ((Number) raw).longValue())) : def);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def, Predicate<Object> elementValidator) {
            // Unchecked: the entries that pass the validator are of the list's type.
            @SuppressWarnings("unchecked")
            Function<Object, List<? extends T>> correct = raw -> raw instanceof List<?> list
                    ? (List<? extends T>) list.stream().filter(elementValidator).toList() : def;
            return add(new ConfigValue<>(), name, correct);
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T built = consumer.apply(this);
            return Pair.of(built, build());
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }

        private <T, V extends ConfigValue<T>> V add(V made, String name, Function<Object, T> corrector) {
            ConfigValue<T> value = made;
            List<String> full = new ArrayList<>(path);
            full.add(name);
            value.path = List.copyOf(full);
            value.comment = comment;
            value.corrector = corrector;
            values.add(value);
            comment = null;
            return made;
        }
    }

    public static class ConfigValue<T> {
        private List<String> path;
        private String comment;
        private Function<Object, T> corrector;
        private ForgeConfigSpec spec;
        private T value;

        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded");
            return value;
        }

        private void correct(Object raw) {
            // Each corrector answers a missing (null) value with its default.
            value = corrector.apply(raw);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }
}
