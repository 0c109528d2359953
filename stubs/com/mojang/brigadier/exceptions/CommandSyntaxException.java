// Stand-in for Brigadier's CommandSyntaxException (the real one ships with Minecraft).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command failed: bad syntax, a bad argument, or the command's own refusal. */
public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false); // no stack trace: it is a user-facing error
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public Message getRawMessage() { return message; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    /** The text, and for a syntax error where in the line it went wrong. */
    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) return text;
        int from = Math.max(0, cursor - 10);
        // A cursor past the end of the input throws here; Brigadier clamps it to the input's
        // length.
        return text + " at position " + cursor + ": " + (from > 0 ? "..." : "") + input.substring(from, cursor) + "<--[HERE]";
    }
}
