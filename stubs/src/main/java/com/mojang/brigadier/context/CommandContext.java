// Stand-in of brigadier: the source and parsed arguments of the command being run.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(S source, String input) {
        this.source = source;
        this.input = input;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }

    public <V> V getArgument(String name, Class<V> type) {
        Object v = arguments.get(name);
        if (v == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        return type.cast(v);
    }

    /** Stand-in hook for the dispatcher: sets (value != null) or drops an argument while parsing. */
    public void standinPut(String name, Object value) {
        if (value == null) arguments.remove(name); else arguments.put(name, value);
    }
}
