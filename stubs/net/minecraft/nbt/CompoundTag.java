// Stand-in for Minecraft's CompoundTag (the real one ships with the game).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

public final class CompoundTag implements Tag {
    // Insertion order keeps the SNBT text stable and readable.
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }

    public String m_128461_(String key) { return tags.get(key) instanceof StringTag t ? t.getAsString() : ""; }

    public void m_128405_(String key, int value) { tags.put(key, new IntTag(value)); }

    public int m_128451_(String key) { return tags.get(key) instanceof IntTag t ? t.getAsInt() : 0; }

    public void m_128362_(String key, UUID id) { tags.put(key, NbtUtils.m_129226_(id)); }

    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4;
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /**
     * In the game, type 99 matches any numeric tag, but here it matches nothing.
     */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        return t != null && t.getId() == type;
    }

    @Nullable
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    // The stored list itself, or a fresh empty one when missing or holding another type.
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType)) return l;
        return new ListTag();
    }

    public void m_128473_(String key) { tags.remove(key); }

    public boolean m_128456_() { return tags.isEmpty(); }

    @Nullable
    public Tag get(String key) { return tags.get(key); }

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            sb.append(TagParser.isPlain(k) ? k : StringTag.quote(k)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
