// Stand-in for Brigadier's CommandSyntaxException: a checked error for command text that does not parse.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        // No stack trace is kept here; Brigadier's records one by default.
        super(message, null, false, false);
    }
}
