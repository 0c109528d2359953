// Stand-in for Brigadier's CommandDispatcher (the real one ships with Minecraft).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

/** Holds the command tree; parses a line down it, runs what it reached, and completes a partly typed line. */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN =
            new SimpleCommandExceptionType(() -> "Unknown or incomplete command");
    private static final SimpleCommandExceptionType NO_SEPARATOR =
            new SimpleCommandExceptionType(() -> "Expected whitespace to end one argument, but found trailing data");

    private final CommandNode<S> root = new CommandNode<>(null, s -> true);

    public CommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            // Text left over: if exactly one argument failed on it, its own error says why.
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw UNKNOWN.createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) throw UNKNOWN.createWithContext(reader);
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new CommandContext<>(source, input));
    }

    /** Tries each relevant child; the first that reads the whole line wins, else the first that got anywhere. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, CommandContext<S> context) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(reader, context.getSource())) {
            StringReader childReader = new StringReader(reader);
            CommandContext<S> childContext = context.copy();
            try {
                child.parse(childReader, childContext);
                if (childReader.canRead() && childReader.peek() != ' ') throw NO_SEPARATOR.createWithContext(childReader);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            childContext.withNode(child, start, childReader.getCursor());
            ParseResults<S> result;
            if (childReader.canRead(2)) {
                childReader.skip();
                result = parseNodes(child, childReader, childContext);
            } else {
                result = new ParseResults<>(childContext, childReader, Map.of());
            }
            if (!result.getReader().canRead()) return result;
            if (best == null) best = result;
        }
        return best != null ? best : new ParseResults<>(context, reader, errors);
    }

    /**
     * Completes the last word of the line: the children of the node before it that this
     * source may use, each literal if it extends the word, each argument through its provider.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> context = parse.getContext();
        String input = context.getInput();
        List<CommandNode<S>> nodes = context.getNodes();
        int n = nodes.size();
        CommandNode<S> parent;
        int start;
        if (n > 0 && context.getEnd() == input.length()) {
            // The last word parsed as a node: offer its siblings (and it) for that word.
            parent = n > 1 ? nodes.get(n - 2) : root;
            start = context.getStart(n - 1);
        } else {
            parent = n > 0 ? nodes.get(n - 1) : root;
            start = n > 0 ? context.getEnd() + 1 : 0;
            // More than one unparsed word: the line went wrong before the last one.
            if (start > input.length() || input.indexOf(' ', start) >= 0) return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        Map<String, Suggestion> found = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            try {
                for (Suggestion s : child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList()) {
                    found.putIfAbsent(s.getText(), s);
                }
            } catch (CommandSyntaxException | CompletionException e) {
                // A provider that fails offers nothing, as in the real dispatcher.
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(new ArrayList<>(found.values())));
    }
}
