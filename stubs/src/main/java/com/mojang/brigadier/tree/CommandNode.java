// Stand-in of brigadier: a literal (type == null) or argument node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public CommandNode<S> getChild(String name) { return children.get(name); }
    public boolean canUse(S source) { return requirement.test(source); }

    /** Literals first, then arguments, each in the order they were added. */
    public Collection<CommandNode<S>> getChildren() {
        List<CommandNode<S>> list = new ArrayList<>();
        for (CommandNode<S> c : children.values()) if (c.type == null) list.add(c);
        for (CommandNode<S> c : children.values()) if (c.type != null) list.add(c);
        return list;
    }

    /** A second node of the same name is merged into the first, as brigadier does. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) old.command = node.command;
        for (CommandNode<S> c : node.children.values()) old.addChild(c);
    }

    /** Reads this node's token at the cursor: false when a literal does not match. */
    public boolean parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        if (type != null) {
            context.standinPut(name, type.parse(reader));
            return true;
        }
        int start = reader.getCursor();
        if (reader.readUnquotedString().equals(name)) return true;
        reader.setCursor(start);
        return false;
    }

    /** Undoes what parse put in the context. */
    public void unparse(CommandContext<S> context) {
        if (type != null) context.standinPut(name, null);
    }
}
