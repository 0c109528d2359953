// Stand-in for Minecraft's FriendlyByteBuf (the real one ships with the game).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.core.BlockPos;

// A growable byte array with a write index and a read index, like the Netty buffer underneath.
public class FriendlyByteBuf {
    private byte[] data;
    private int writeIndex, readIndex;

    public FriendlyByteBuf() { data = new byte[64]; }

    public FriendlyByteBuf(byte[] bytes) {
        data = bytes.clone();
        writeIndex = bytes.length;
    }

    public byte[] toByteArray() { return Arrays.copyOf(data, writeIndex); }

    public int readableBytes() { return writeIndex - readIndex; }

    private void writeByte(int b) {
        if (writeIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writeIndex++] = (byte) b;
    }

    private byte readByte() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return data[readIndex++];
    }

    private byte[] readBytes(int n) {
        if (n > readableBytes()) throw new IndexOutOfBoundsException("Needs " + n + " bytes, has " + readableBytes());
        readIndex += n;
        return Arrays.copyOfRange(data, readIndex - n, readIndex);
    }

    // Seven bits per byte, low first; the top bit says another byte follows.
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    // The cap counts characters; the UTF-8 form may take up to 3 bytes per character.
    public FriendlyByteBuf m_130072_(String s, int max) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (s.length() > max || bytes.length > max * 3) {
            // Throws IllegalArgumentException, where the game's writer throws Netty's
            // EncoderException.
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        }
        m_130130_(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public String m_130136_(int max) {
        int len = m_130242_();
        // These length checks throw IllegalStateException, where the game's reader throws Netty's
        // DecoderException.
        if (len < 0 || len > max * 3) throw new IllegalStateException("String buffer of " + len + " bytes is over the limit of " + max * 3);
        String s = new String(readBytes(len), StandardCharsets.UTF_8);
        if (s.length() > max) throw new IllegalStateException("String too long (" + s.length() + " > " + max + ")");
        return s;
    }

    // Packed into one long as the game does: 26 bits x, 26 bits z, 12 bits y.
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        long v = ((long) pos.getX() & 0x3FFFFFF) << 38 | ((long) pos.getZ() & 0x3FFFFFF) << 12 | pos.getY() & 0xFFF;
        for (int i = 56; i >= 0; i -= 8) writeByte((int) (v >>> i));
        return this;
    }

    public BlockPos m_130135_() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = v << 8 | readByte() & 0xFF;
        return new BlockPos((int) (v >> 38), (int) (v << 52 >> 52), (int) (v << 26 >> 38));
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        T[] values = type.getEnumConstants();
        int i = m_130242_();
        // This range check is the stub's own. The game indexes the constants array directly, so a
        // bad ordinal there throws ArrayIndexOutOfBoundsException.
        if (i < 0 || i >= values.length) throw new IllegalStateException("No " + type.getSimpleName() + " with ordinal " + i);
        return values[i];
    }

    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public byte[] m_130101_(int max) {
        int len = m_130242_();
        // Throws IllegalStateException here, where the game throws DecoderException.
        if (len < 0 || len > max) throw new IllegalStateException("ByteArray with size " + len + " is bigger than allowed " + max);
        return readBytes(len);
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() { return readByte() != 0; }
}
