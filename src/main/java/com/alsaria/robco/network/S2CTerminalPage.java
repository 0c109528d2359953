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
     * Length caps shared by encode and decode. Each list count read back is clamped to MAX_LINES
     * before a list is allocated.
     */
    private static final int MAX_LINES = 4096;
    private static final int MAX_LINE = 512;
    private static final int MAX_PATH = 256;

    /**
     * Field order here is the wire format. decode must read the same fields in the same order,
     * with the same caps: MAX_LINE for title, lines and suffixes, and MAX_PATH for path and paths.
     */
    public static void encode(S2CTerminalPage m, FriendlyByteBuf buf) {
        buf.m_130064_(m.pos);
        buf.m_130068_(m.kind);
        buf.m_130072_(m.title, MAX_LINE);
        buf.m_130072_(m.path, MAX_PATH);
        buf.writeBoolean(m.owner);
        buf.m_130130_(m.lines.size());
        for (String l : m.lines) {
            buf.m_130072_(l, MAX_LINE);
        }
        buf.m_130130_(m.paths.size());
        for (String p : m.paths) {
            buf.m_130072_(p, MAX_PATH);
        }
        buf.m_130130_(m.suffixes.size());
        for (String s : m.suffixes) {
            buf.m_130072_(s, MAX_LINE);
        }
        // entryKinds is written last and read back capped at MAX_LINES.
        buf.m_130087_(m.entryKinds);
    }

    public static S2CTerminalPage decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        Kind kind = buf.m_130066_(Kind.class);
        String title = buf.m_130136_(MAX_LINE);
        String path = buf.m_130136_(MAX_PATH);
        boolean owner = buf.readBoolean();
        // Clamping keeps a large incoming count from presizing an oversized list.
        int n = Math.min(buf.m_130242_(), MAX_LINES);
        List<String> lines = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            lines.add(buf.m_130136_(MAX_LINE));
        }
        int pn = Math.min(buf.m_130242_(), MAX_LINES);
        List<String> paths = new ArrayList<>(pn);
        for (int i = 0; i < pn; i++) {
            paths.add(buf.m_130136_(MAX_PATH));
        }
        int sn = Math.min(buf.m_130242_(), MAX_LINES);
        List<String> suffixes = new ArrayList<>(sn);
        for (int i = 0; i < sn; i++) {
            suffixes.add(buf.m_130136_(MAX_LINE));
        }
        byte[] entryKinds = buf.m_130101_(MAX_LINES);
        return new S2CTerminalPage(pos, kind, title, path, lines, paths, suffixes, entryKinds, owner);
    }

    public static void handle(S2CTerminalPage m, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Work is queued to the main thread and runs only on the client dist, so ClientHooks is
        // reached only on the client.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHooks.terminalPage(m)));
        c.setPacketHandled(true);
    }

    /**
     * lines, paths, suffixes and entryKinds are parallel: index i of each describes
     * entries.get(i). A kind is sent as its enum ordinal, so reordering that enum changes what
     * clients decode.
     */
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
            kinds[i] = (byte) entries.get(i).kind().ordinal();
        }
        return new S2CTerminalPage(pos, Kind.MENU, title, path, lines, paths, suffixes, kinds, owner);
    }

    public static S2CTerminalPage text(BlockPos pos, String title, String backTo, List<String> lines) {
        // Text and output pages carry no per-entry data and never set owner. path holds the page
        // to go back to.
        return new S2CTerminalPage(pos, Kind.TEXT, title, backTo, lines, List.of(), List.of(), new byte[0], false);
    }

    public static S2CTerminalPage output(BlockPos pos, String title, String backTo, List<String> lines) {
        return new S2CTerminalPage(pos, Kind.OUTPUT, title, backTo, lines, List.of(), List.of(), new byte[0], false);
    }
}
