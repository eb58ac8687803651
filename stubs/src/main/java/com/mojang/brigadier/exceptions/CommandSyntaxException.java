// Stand-in of brigadier: a command that cannot be parsed or run; the message is what the player sees.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
