package com.alsaria.robco.terminal;

import dan200.computercraft.api.filesystem.Mount;
import dan200.computercraft.shared.computer.core.ServerComputer;

import java.io.IOException;
import java.io.Reader;
import java.nio.channels.Channels;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Server-side filesystem views for a terminal's computer.
 *
 * <p>Paths are read through the computer's root mount: a {@code .txt} is an entry, a
 * {@code .lua} is a macro, and directories are folders.
 */
public final class TerminalFs {

    /** Text file whose first line heads the root page. */
    public static final String NOTICE = "notice.txt";

    /** Text file whose first line names the terminal. */
    public static final String NAME = "name.txt";

    /** Reserved path of the security menu; it begins with a NUL character. */
    public static final String SECURITY = "\0security";

    /** Longest accepted line; protects the server from a pathological file. */
    private static final int MAX_LINE = 512;

    /** Hard cap on lines read from one file. */
    private static final int MAX_LINES = 4096;

    private TerminalFs() {}

    /** What to draw on the screen for an item, and what it means if pressed. */
    public enum Kind {
        /** A subfolder - navigable. */
        FOLDER,
        /** A text entry. */
        ENTRY,
        /** A macro script. */
        MACRO,
        /** Control row: leave the menus for the computer's own screen (maintenance mode). */
        EXIT,
        /** Protected operations menu. */
        SECURITY,
        /** Lock-screen control: set this terminal's protection tier. */
        LOCK_TIER,
        /** Lock-screen control: set a new password. */
        NEW_PASSWORD,
        /** Informational row. */
        INFO
    }

    /** One row of a rendered directory, already flattened for the client. */
    public record MenuEntry(Kind kind, String label, String path, String suffix) {
        public MenuEntry(Kind kind, String label, String path) {
            this(kind, label, path, "");
        }
    }

    /** {@code door_codes.txt} -> {@code DOOR CODES}. Filenames are the titles. */
    public static String label(String name) {
        String trimmed = name.replaceAll("\\.(txt|lua)$", "").replace('_', ' ');
        return trimmed.toUpperCase(Locale.ROOT);
    }

    /**
     * Lists a directory of the terminal's drive, filtered and flattened for display order:
     * folders, then entries, then macros. At the root the notice and name files are hidden;
     * files that are neither {@code .txt} nor {@code .lua} are left out. An unavailable
     * directory comes back empty rather than throwing - the menu should render regardless.
     */
    public static List<MenuEntry> list(ServerComputer computer, String dir) {
        List<MenuEntry> folders = new ArrayList<>();
        List<MenuEntry> entries = new ArrayList<>();
        List<MenuEntry> macros = new ArrayList<>();
        String base = normalise(dir);
        try {
            Mount mount = computer.createRootMount();
            // A missing path, or one that is a file, gives an empty menu rather than an error.
            if (!mount.exists(base) || !mount.isDirectory(base)) return List.of();
            List<String> names = new ArrayList<>();
            mount.list(base, names);
            // Sorting ignores case, so the order inside each group is alphabetical regardless of
            // capitals. The grouping into folders, entries and macros is applied afterwards.
            names.sort(String::compareToIgnoreCase);
            for (String name : names) {
                String path = base.isEmpty() ? name : base + "/" + name;
                // The notice and name files are hidden only at the root and in any case; in
                // subfolders they show as ordinary entries.
                if (base.isEmpty() && (name.equalsIgnoreCase(NOTICE) || name.equalsIgnoreCase(NAME))) continue;
                if (mount.isDirectory(path)) folders.add(new MenuEntry(Kind.FOLDER, label(name), path));
                else if (name.endsWith(".txt")) entries.add(new MenuEntry(Kind.ENTRY, label(name), path));
                else if (name.endsWith(".lua")) macros.add(new MenuEntry(Kind.MACRO, label(name), path));
            }
        } catch (IOException ioEx) {
            return List.of();
        }
        List<MenuEntry> all = new ArrayList<>(folders.size() + entries.size() + macros.size());
        all.addAll(folders);
        all.addAll(entries);
        all.addAll(macros);
        return all;
    }

    /** Reads a text file's lines, capped in line length and line count. */
    public static List<String> readText(ServerComputer computer, String path) {
        List<String> lines = new ArrayList<>();
        try {
            Mount mount = computer.createRootMount();
            String file = normalise(path);
            if (!mount.exists(file) || mount.isDirectory(file)) return List.of("FILE NOT FOUND");
            try (SeekableByteChannel channel = mount.openForRead(file);
                    Reader reader = Channels.newReader(channel, StandardCharsets.UTF_8)) {
                StringBuilder current = new StringBuilder();
                int c;
                // The line-count cap stops reading altogether. Characters past MAX_LINE are
                // dropped but still read, so a long line is cut short rather than split into
                // several.
                while ((c = reader.read()) >= 0 && lines.size() < MAX_LINES) {
                    if (c == '\n') {
                        lines.add(current.toString());
                        current.setLength(0);
                    } else if (c != '\r' && current.length() < MAX_LINE) {
                        current.append((char) c);
                    }
                }
                // A last line with no newline is kept. An empty file gives one blank line, so
                // callers never get an empty list.
                if (current.length() > 0 && lines.size() < MAX_LINES) lines.add(current.toString());
            }
        } catch (IOException ioEx) {
            // The message can be null; String.valueOf turns it into "null" so the list never holds
            // a null.
            return List.of("READ ERROR", String.valueOf(ioEx.getMessage()));
        }
        return lines.isEmpty() ? List.of("") : lines;
    }

    /** Collapse a forward-slash path: drop empty, dot and dot-dot segments. */
    public static String normalise(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            // Dot-dot is dropped instead of going up a level, so "../x" and "a/../x" become "x"
            // and "a/x". No path can climb above the root.
            if (part.isEmpty() || part.equals(".") || part.equals("..")) continue;
            parts.add(part);
        }
        return String.join("/", parts);
    }

    /** {@code a/b/c} -> {@code a/b}; one level up (or the root for a one-deep path). */
    public static String parentOf(String path) {
        String clean = normalise(path);
        int slash = clean.lastIndexOf('/');
        // A path with no slash, including the root itself, has the root "" as its parent.
        return slash < 0 ? "" : clean.substring(0, slash);
    }
}
