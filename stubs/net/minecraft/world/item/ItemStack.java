// Stand-in for Minecraft's ItemStack (the real one ships with the game).
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null);

    @Nullable private final Item item;
    @Nullable private CompoundTag tag;

    public ItemStack(@Nullable Item item) {
        this.item = item;
    }

    /**
     * Returns null for an empty stack, where the game's getItem gives Items.AIR.
     */
    public @Nullable Item getItem() {
        return item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    public boolean m_150930_(Item other) {
        return item == other;
    }

    public @Nullable CompoundTag getTag() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public @Nullable CompoundTag m_41737_(String key) {
        return tag != null && tag.get(key) instanceof CompoundTag element ? element : null;
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : item + (tag == null ? "" : " " + tag);
    }
}
