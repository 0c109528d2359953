// Stand-in for Forge's LazyOptional (the real one ships with Forge).
package net.minecraftforge.common.util;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public final class LazyOptional<T> {
    private static final LazyOptional<?> EMPTY = new LazyOptional<>(null);

    @Nullable private final Supplier<T> supplier;

    private LazyOptional(@Nullable Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public T orElse(T other) {
        // Calls the supplier on every call; Forge's resolves it once and keeps the result.
        T value = supplier == null ? null : supplier.get();
        return value == null ? other : value;
    }
}
