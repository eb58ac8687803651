// Stand-in of brigadier: the command tree; parses a line by recursive descent and runs its command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public CommandNode<S> getRoot() { return root; }

    /** Runs one command line (a leading '/' is ignored); nodes the source may not use are not seen. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // This stub drops a leading slash, unlike brigadier's own dispatcher, which leaves it in
        // the input.
        if (input.startsWith("/")) input = input.substring(1);
        CommandContext<S> context = new CommandContext<>(source, input);
        return parse(root, new StringReader(input), context).run(context);
    }

    /**
     * In this stub, the first usable child that parses the rest of the line wins, unlike
     * brigadier, which parses every usable child and keeps the best result.
     */
    private Command<S> parse(CommandNode<S> node, StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            int start = reader.getCursor();
            try {
                if (!child.parse(reader, context)) continue;
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                }
                if (!reader.canRead()) {
                    if (child.getCommand() == null) throw new CommandSyntaxException(UNKNOWN);
                    return child.getCommand();
                }
                reader.skip();
                return parse(child, reader, context);
            } catch (CommandSyntaxException e) {
                error = e;
                child.unparse(context);
                reader.setCursor(start);
            }
        }
        if (error != null) throw error;
        throw new CommandSyntaxException(node == root ? UNKNOWN : "Incorrect argument for command");
    }
}
