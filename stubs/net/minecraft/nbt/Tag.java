// Stand-in for Minecraft's NBT Tag (the real one ships with the game).
package net.minecraft.nbt;

// Only the tag types the mod stores; toString() of every tag is its SNBT text.
public interface Tag {
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();
}
