// Stand-in for Brigadier's ParseResults: how far a line parsed, the node it reached, its arguments, or the error.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

public record ParseResults<S>(String input, S source, ArgumentBuilder<S, ?> node, Map<String, Object> arguments,
                              CommandSyntaxException error) {
}
