// Stand-in for Minecraft's StringTag (the real one ships with the game).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public String getAsString() { return value; }

    @Override
    public byte getId() { return TAG_STRING; }

    @Override
    public StringTag copy() { return this; }

    @Override
    public String toString() { return quote(value); }

    // SNBT quoting; TagParser undoes exactly these two escapes.
    static String quote(String s) {
        // Always double quotes, unlike the game.
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
