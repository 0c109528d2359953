/*
 * Carries one terminal screen page from server to client, with factories that build menu, text and
 * output pages. The server builds a page, encode and decode move it across the network, and handle
 * passes the rebuilt page to ClientHooks on the client. In a menu, lines, paths, suffixes and
 * entryKinds are parallel, so index i of each describes one entry; text and output pages leave the
 * last three empty and put the return path in path.
 */
package com.alsaria.robco.network;

import com.alsaria.robco.client.ClientHooks;
import com.alsaria.robco.terminal.TerminalFs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** One page of a terminal's screen, sent to the client: a file menu with per-entry paths, suffixes
 * and kinds, or a plain text or output page that points back to {@code path}. */
public record S2CTerminalPage(BlockPos pos, S2CTerminalPage.Kind kind, String title, String path,
                              List<String> lines, List<String> paths, List<String> suffixes,
                              byte[] entryKinds, boolean owner) {
    public enum Kind { MENU, TEXT, OUTPUT }

    /**
     * Limits shared by encode and decode: MAX_LINES caps list counts and the entryKinds array on
     * read, MAX_LINE caps title, line and suffix strings, and MAX_PATH caps path strings.
     */
    private static final int MAX_LINES = 4096;
    private static final int MAX_LINE = 512;
    private static final int MAX_PATH = 256;

    /**
     * Fields go out in a fixed order that decode reads back in the same order: pos, kind, title,
     * path, owner, then each list as a count followed by its strings, then entryKinds; changing
     * one side alone misaligns every later field.
     */
    public static void encode(S2CTerminalPage message, FriendlyByteBuf buffer) {
        buffer.m_130064_(message.pos);
        buffer.m_130068_(message.kind);
        buffer.m_130072_(message.title, MAX_LINE);
        buffer.m_130072_(message.path, MAX_PATH);
        buffer.writeBoolean(message.owner);
        buffer.m_130130_(message.lines.size());
        for (String line : message.lines) {
            buffer.m_130072_(line, MAX_LINE);
        }
        buffer.m_130130_(message.paths.size());
        for (String path : message.paths) {
            buffer.m_130072_(path, MAX_PATH);
        }
        buffer.m_130130_(message.suffixes.size());
        for (String suffix : message.suffixes) {
            buffer.m_130072_(suffix, MAX_LINE);
        }
        buffer.m_130087_(message.entryKinds);
    }

    public static S2CTerminalPage decode(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        Kind kind = buffer.m_130066_(Kind.class);
        String title = buffer.m_130136_(MAX_LINE);
        String path = buffer.m_130136_(MAX_PATH);
        boolean owner = buffer.readBoolean();
        // Each count is capped at MAX_LINES before allocating, so a count of 5000 reads only 4096
        // strings and the list capacity stays bounded.
        int lineCount = Math.min(buffer.m_130242_(), MAX_LINES);
        List<String> lines = new ArrayList<>(lineCount);
        for (int i = 0; i < lineCount; i++) {
            lines.add(buffer.m_130136_(MAX_LINE));
        }
        int pathCount = Math.min(buffer.m_130242_(), MAX_LINES);
        List<String> paths = new ArrayList<>(pathCount);
        for (int i = 0; i < pathCount; i++) {
            paths.add(buffer.m_130136_(MAX_PATH));
        }
        int suffixCount = Math.min(buffer.m_130242_(), MAX_LINES);
        List<String> suffixes = new ArrayList<>(suffixCount);
        for (int i = 0; i < suffixCount; i++) {
            suffixes.add(buffer.m_130136_(MAX_LINE));
        }
        byte[] entryKinds = buffer.m_130101_(MAX_LINES);
        return new S2CTerminalPage(pos, kind, title, path, lines, paths, suffixes, entryKinds, owner);
    }

    /**
     * enqueueWork defers the update to the main thread, and DistExecutor runs the inner supplier
     * only on the client, so ClientHooks is not touched on a dedicated server.
     */
    public static void handle(S2CTerminalPage message, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHooks.terminalPage(message)));
        ctx.setPacketHandled(true);
    }

    public static S2CTerminalPage menu(BlockPos pos, String title, String path,
                                       List<TerminalFs.MenuEntry> entries, boolean owner) {
        List<String> lines = new ArrayList<>(entries.size());
        List<String> paths = new ArrayList<>(entries.size());
        List<String> suffixes = new ArrayList<>(entries.size());
        byte[] kinds = new byte[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            lines.add(entries.get(i).label());
            paths.add(entries.get(i).path());
            suffixes.add(entries.get(i).suffix());
            // Kinds travel as the enum ordinal cast to a byte, so reordering the entry-kind enum
            // changes what the client reads for existing values.
            kinds[i] = (byte) entries.get(i).kind().ordinal();
        }
        return new S2CTerminalPage(pos, Kind.MENU, title, path, lines, paths, suffixes, kinds, owner);
    }

    /**
     * Uses path as the page to return to, sends no menu data and always sends owner as false;
     * output below differs only in its Kind.
     */
    public static S2CTerminalPage text(BlockPos pos, String title, String backTo, List<String> lines) {
        return new S2CTerminalPage(pos, Kind.TEXT, title, backTo, lines, List.of(), List.of(), new byte[0], false);
    }

    public static S2CTerminalPage output(BlockPos pos, String title, String backTo, List<String> lines) {
        return new S2CTerminalPage(pos, Kind.OUTPUT, title, backTo, lines, List.of(), List.of(), new byte[0], false);
    }
}
