// Stand-in for Minecraft's TagParser (the real one ships with the game).
package net.minecraft.nbt;

// Reads the SNBT that the tags' toString() writes: compounds, lists, [I;...] arrays, ints, strings.
public final class TagParser {
    private final String s;
    private int pos;

    private TagParser(String s) { this.s = s; }

    public static CompoundTag parseTag(String snbt) {
        TagParser p = new TagParser(snbt);
        p.expect('{');
        CompoundTag tag = p.compound();
        p.skipWs();
        if (p.pos < snbt.length()) throw p.error("Trailing data");
        return tag;
    }

    static boolean isPlain(String k) { return !k.isEmpty() && k.chars().allMatch(TagParser::plainChar); }

    private static boolean plainChar(int c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || "_-.+".indexOf(c) >= 0;
    }

    private Tag value() {
        skipWs();
        if (peek() == '{') {
            pos++;
            return compound();
        }
        if (peek() == '[') {
            pos++;
            // Only [I; arrays are read, where the game also reads [B; byte arrays and [L; long
            // arrays.
            return s.startsWith("I;", pos) ? intArray() : list();
        }
        if (peek() == '"' || peek() == '\'') return new StringTag(quoted());
        String word = word();
        // An unquoted word is an int when it reads as one, else a string, as in the game.
        try {
            // Only plain ints become numbers, so words such as 1.5, 3b or true stay strings, where
            // the game reads them as a double, a byte and a byte.
            return new IntTag(Integer.parseInt(word));
        } catch (NumberFormatException e) {
            return new StringTag(word);
        }
    }

    private CompoundTag compound() {
        CompoundTag tag = new CompoundTag();
        if (skipWs() == '}') {
            pos++;
            return tag;
        }
        do {
            skipWs();
            String key = peek() == '"' || peek() == '\'' ? quoted() : word();
            expect(':');
            tag.m_128365_(key, value());
        } while (next(','));
        expect('}');
        return tag;
    }

    private ListTag list() {
        ListTag list = new ListTag();
        if (skipWs() == ']') {
            pos++;
            return list;
        }
        do {
            try {
                list.add(value());
            } catch (UnsupportedOperationException e) {
                throw error(e.getMessage());
            }
        } while (next(','));
        expect(']');
        return list;
    }

    private IntArrayTag intArray() {
        pos += 2;
        java.util.List<Integer> ints = new java.util.ArrayList<>();
        if (skipWs() != ']') {
            do {
                if (!(value() instanceof IntTag i)) throw error("Expected an int");
                ints.add(i.getAsInt());
            } while (next(','));
        }
        expect(']');
        return new IntArrayTag(ints.stream().mapToInt(Integer::intValue).toArray());
    }

    private String quoted() {
        char q = s.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == q) return sb.toString();
            if (c == '\\') {
                if (pos >= s.length() || s.charAt(pos) != '\\' && s.charAt(pos) != q) throw error("Invalid escape");
                c = s.charAt(pos++);
            }
            sb.append(c);
        }
        throw error("Unterminated string");
    }

    private String word() {
        int start = pos;
        while (pos < s.length() && plainChar(s.charAt(pos))) pos++;
        if (start == pos) throw error("Expected a value");
        return s.substring(start, pos);
    }

    private boolean next(char c) {
        if (skipWs() != c) return false;
        pos++;
        return true;
    }

    private void expect(char c) {
        if (!next(c)) throw error("Expected '" + c + "'");
    }

    // Skips whitespace and returns the next char (0 at the end).
    private char skipWs() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
        return peek();
    }

    private char peek() { return pos < s.length() ? s.charAt(pos) : 0; }

    /**
     * Errors are IllegalArgumentException here, where the game's parser throws
     * CommandSyntaxException.
     */
    private IllegalArgumentException error(String why) {
        return new IllegalArgumentException(why + " at position " + pos + ": " + s);
    }
}
