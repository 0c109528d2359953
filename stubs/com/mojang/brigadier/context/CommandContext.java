// Stand-in for Brigadier's CommandContext (the real one ships with Minecraft).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What a parse collected: the source, parsed arguments, nodes passed (with where each began) and the command. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final List<CommandNode<S>> nodes = new ArrayList<>();
    private final List<Integer> starts = new ArrayList<>();
    private Command<S> command;
    private int end;

    public CommandContext(S source, String input) {
        this.source = source;
        this.input = input;
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // A wrong type throws ClassCastException here, and int.class always fails; Brigadier maps
        // primitives to wrappers and throws IllegalArgumentException.
        return type.cast(value);
    }

    // Host side: the dispatcher builds the context while it parses.
    public String getInput() { return input; }
    public Command<S> getCommand() { return command; }
    public List<CommandNode<S>> getNodes() { return nodes; }
    public int getStart(int node) { return starts.get(node); }
    public int getEnd() { return end; }
    public void withArgument(String name, Object value) { arguments.put(name, value); }

    public void withNode(CommandNode<S> node, int start, int end) {
        nodes.add(node);
        starts.add(start);
        this.end = end;
        command = node.getCommand();
    }

    /** A copy to try one child on, so a failed try leaves this one untouched. */
    public CommandContext<S> copy() {
        CommandContext<S> copy = new CommandContext<>(source, input);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.starts.addAll(starts);
        copy.command = command;
        copy.end = end;
        return copy;
    }
}
