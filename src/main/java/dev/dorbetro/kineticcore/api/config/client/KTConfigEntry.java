/*
 * Describes one setting as data: how to read it, write it and parse typed text into its value.
 */
package dev.dorbetro.kineticcore.api.config.client;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * One editable setting of a config page. The parser turns the player's text into a value, or null when the text
 * stands for none; list entries have no parser, as the config screen splits them itself.
 */
public record KTConfigEntry<T>(String id, Component label, Component tooltip, Type type, T defaultValue,
                               Supplier<T> getter, Consumer<T> setter, Function<String, T> parser) {
    public enum Type { BOOLEAN, NUMBER, TEXT, COLOR, INTEGER_LIST, STRING_LIST }

    /**
     * Lets callers holding an entry of unknown T write a value; the cast checks nothing, so the
     * value must already be a T.
     */
    @SuppressWarnings("unchecked")
    public void set(Object value) { setter.accept((T) value); }
}
