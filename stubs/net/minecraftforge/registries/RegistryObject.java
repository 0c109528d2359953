// Stand-in for Forge's RegistryObject (the real one ships with Forge).
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    /** An entry of another mod's registry, present from the start. */
    public static <T> RegistryObject<T> of(ResourceLocation id, Supplier<T> value) {
        RegistryObject<T> object = new RegistryObject<>(id);
        object.value = value.get();
        return object;
    }

    public ResourceLocation getId() {
        return id;
    }

    void bind(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }
}
