// Stand-in for Brigadier's ArgumentType (the real one ships with Minecraft).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument's value from the line. */
public interface ArgumentType<T> {
    /**
     * Brigadier's ArgumentType also has default listSuggestions and getExamples methods.
     */
    T parse(StringReader reader) throws CommandSyntaxException;
}
