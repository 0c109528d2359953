// Stand-in for Minecraft's IntTag (the real one ships with the game).
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    public int getAsInt() { return value; }

    @Override
    public byte getId() { return TAG_INT; }

    @Override
    public IntTag copy() { return this; }

    @Override
    public String toString() { return Integer.toString(value); }
}
