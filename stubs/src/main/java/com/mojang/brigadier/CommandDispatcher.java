// Stand-in for Brigadier's CommandDispatcher: a tree of literal and argument nodes that parses a line token by token
// (one space apart), runs the reached node's command, and lists the literals that can follow a partial line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Adds a second child even for a literal already registered; real Brigadier merges them, while
     * here the first one registered wins when parsing.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        Map<String, Object> arguments = new LinkedHashMap<>();
        ArgumentBuilder<S, ?> node = root;
        CommandSyntaxException error = null;
        while (reader.canRead() && error == null) {
            if (node != root) reader.skip(); // the separating space, checked below
            int start = reader.getCursor();
            ArgumentBuilder<S, ?> next = null;
            // Tried in registration order; real Brigadier tries only a literal matching the word,
            // when one does.
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                try {
                    if (child.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) {
                        next = child;
                        error = null;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
                reader.setCursor(start);
            }
            if (next == null && error == null) error = new CommandSyntaxException("Unknown or incomplete command at " + start + ": " + command);
            if (next != null) node = next;
        }
        return new ParseResults<>(command, source, node, arguments, error);
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error() != null) throw parse.error();
        Command<S> command = parse.node().getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + parse.input());
        return command.run(new CommandContext<>(parse.source(), parse.input(), parse.arguments()));
    }

    public int execute(String command, S source) throws CommandSyntaxException {
        return execute(parse(command, source));
    }

    /** Completions for the last (partial) token of the parsed line, given the tokens before it parse. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input();
        int start = input.lastIndexOf(' ') + 1;
        ParseResults<S> head = start == 0 ? null : parse(input.substring(0, start - 1), parse.source());
        List<Suggestion> list = new ArrayList<>();
        if (head == null || head.error() == null) {
            // Only literals are offered, unsorted; real Brigadier also asks argument nodes and
            // sorts the suggestions.
            for (ArgumentBuilder<S, ?> child : (head == null ? root : head.node()).getArguments()) {
                if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().startsWith(input.substring(start))) {
                    list.add(new Suggestion(start, input.length(), literal.getLiteral()));
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(list));
    }
}
