// Stand-in for CC:Tweaked's ComponentMap (the real one ships with CC:Tweaked).
package dan200.computercraft.shared.util;

import dan200.computercraft.api.component.ComputerComponent;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** The values a computer carries for API factories, one per ComputerComponent. */
public final class ComponentMap {
    private final Map<ComputerComponent<?>, Object> values;

    private ComponentMap(Map<ComputerComponent<?>, Object> values) {
        this.values = values;
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(ComputerComponent<T> component) {
        return (T) values.get(component);
    }

    public static final class Builder {
        private final Map<ComputerComponent<?>, Object> values = new HashMap<>();

        public <T> Builder add(ComputerComponent<T> component, T value) {
            values.put(component, value);
            return this;
        }

        public ComponentMap build() {
            return new ComponentMap(Map.copyOf(values));
        }
    }
}
