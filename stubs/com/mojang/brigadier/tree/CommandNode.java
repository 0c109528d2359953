// Stand-in for Brigadier's CommandNode (the real one ships with Minecraft).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/** A node of the command tree; used as is for the dispatcher's root, which reads nothing. */
public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    public CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() { return ""; }
    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public boolean canUse(S source) { return requirement.test(source); }

    /** A second child of the same name merges into the first, as registering a command twice does. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.putIfAbsent(node.getName(), node);
        if (old != null) {
            if (node.command != null) old.command = node.command;
            node.getChildren().forEach(old::addChild);
        }
    }

    /** Children worth trying here: the literal named by the next word if this source may use it, else the arguments. */
    public List<CommandNode<S>> getRelevantNodes(StringReader reader, S source) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        CommandNode<S> literal = children.get(space < 0 ? rest : rest.substring(0, space));
        // Brigadier returns a matching literal even when the source may not use it, so the
        // arguments are never tried; here they are tried.
        if (literal instanceof LiteralCommandNode && literal.canUse(source)) return List.of(literal);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : children.values()) {
            if (child instanceof ArgumentCommandNode && child.canUse(source)) arguments.add(child);
        }
        return arguments;
    }

    /** Reads this node's text at the reader into the context. */
    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
    }

    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException {
        return builder.buildFuture();
    }
}
