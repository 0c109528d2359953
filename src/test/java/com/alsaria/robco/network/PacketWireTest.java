/*
 * Checks that terminal packets survive a trip through a byte buffer and that decoding caps a
 * hostile word count. Each round trip encodes into one buffer, copies its bytes into a fresh one
 * and decodes, then asserts that no bytes are left, so encoder and decoder agree on the layout
 * field by field.
 */
package com.alsaria.robco.network;

import static org.junit.jupiter.api.Assertions.*;

import com.alsaria.robco.terminal.HackSession;
import com.alsaria.robco.terminal.LockState;
import com.alsaria.robco.terminal.TerminalFs.Kind;
import com.alsaria.robco.terminal.TerminalFs.MenuEntry;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

class PacketWireTest {
    // A menu page reaches the client intact.
    @Test
    void menuPageRoundTrip() {
        // Three entries, one of each kind, and only the middle one carries a suffix.
        S2CTerminalPage sent = S2CTerminalPage.menu(new BlockPos(-5, 64, 300), "VAULT 101", "docs",
                List.of(new MenuEntry(Kind.FOLDER, "LOGS", "docs/logs"), new MenuEntry(Kind.ENTRY, "NOTE", "docs/note.txt", "[NEW]"),
                        new MenuEntry(Kind.MACRO, "OPEN", "docs/open.lua")), true);
        FriendlyByteBuf out = new FriendlyByteBuf();
        S2CTerminalPage.encode(sent, out);
        FriendlyByteBuf in = new FriendlyByteBuf(out.toByteArray());
        S2CTerminalPage got = S2CTerminalPage.decode(in);
        // No bytes left over shows the decoder read exactly what the encoder wrote.
        assertEquals(0, in.readableBytes());
        assertEquals(sent.pos(), got.pos());
        assertEquals(S2CTerminalPage.Kind.MENU, got.kind());
        assertEquals(sent.title(), got.title());
        assertEquals(sent.path(), got.path());
        // Entry labels come back as the page's lines, with their paths kept in a separate list.
        assertEquals(List.of("LOGS", "NOTE", "OPEN"), got.lines());
        assertEquals(sent.paths(), got.paths());
        // Entries without a suffix decode with an empty string in its place.
        assertEquals(List.of("", "[NEW]", ""), got.suffixes());
        // Each entry kind travels as one byte holding its ordinal.
        assertArrayEquals(new byte[] {(byte) Kind.FOLDER.ordinal(), (byte) Kind.ENTRY.ordinal(), (byte) Kind.MACRO.ordinal()}, got.entryKinds());
        assertTrue(got.owner());
    }

    // A real session's hack screen reaches the client intact.
    @Test
    void openHackRoundTrip() {
        // Seed 11 fixes the session, so every run sends the same screen.
        HackSession s = HackSession.create(LockState.MASTER, "LABORATORY", RandomSource.create(11));
        S2COpenHack sent = new S2COpenHack(new BlockPos(1, 64, 0), s.getDump(), s.getCandidates(), s.getOffsets(), s.getAttemptsLeft());
        FriendlyByteBuf out = new FriendlyByteBuf();
        S2COpenHack.encode(sent, out);
        FriendlyByteBuf in = new FriendlyByteBuf(out.toByteArray());
        S2COpenHack got = S2COpenHack.decode(in);
        assertEquals(0, in.readableBytes());
        assertEquals(sent.pos(), got.pos());
        assertEquals(sent.dump(), got.dump());
        assertEquals(sent.words(), got.words());
        assertArrayEquals(sent.offsets(), got.offsets());
        assertEquals(sent.attempts(), got.attempts());
    }

    // A hostile word count is capped before anything is sized from it.
    @Test
    void openHackCapsWordCount() {
        // The buffer is built by hand in the decoder's order: position, empty dump, a count of 50,
        // then 50 word and offset pairs, then 4 attempts.
        FriendlyByteBuf buf = new FriendlyByteBuf().m_130064_(new BlockPos(0, 0, 0)).m_130072_("", HackLimits.MAX_DUMP);
        buf.m_130130_(50);
        for (int i = 0; i < 50; i++) buf.m_130072_("W" + i, HackLimits.MAX_WORD).m_130130_(i);
        buf.m_130130_(4);
        S2COpenHack got = S2COpenHack.decode(new FriendlyByteBuf(buf.toByteArray()));
        // Only MAX_WORDS entries are kept; the 32nd still reading "W31" with offset 31 shows the
        // kept ones are the leading entries, in order.
        assertEquals(HackLimits.MAX_WORDS, got.words().size());
        assertEquals(HackLimits.MAX_WORDS, got.offsets().length);
        assertEquals("W31", got.words().get(31));
        assertEquals(31, got.offsets()[31]);
    }
}
