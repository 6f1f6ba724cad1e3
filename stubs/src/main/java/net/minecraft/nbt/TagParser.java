// Stand-in for Minecraft's TagParser: reads NBT from its text form (SNBT), as the tags' toString writes it.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class TagParser {
    private TagParser() {
    }

    public static CompoundTag parseCompoundFully(String text) throws CommandSyntaxException {
        StringReader reader = new StringReader(text);
        Tag tag = parseAsArgument(reader);
        reader.skipWhitespace();
        if (!(tag instanceof CompoundTag compound) || reader.canRead()) throw new CommandSyntaxException("Not one compound: " + text);
        return compound;
    }

    /** Reads one value: a compound, a list, a quoted string, a number with its type suffix, or a bare word. */
    public static Tag parseAsArgument(StringReader reader) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw new CommandSyntaxException("Expected a value");
        char c = reader.peek();
        if (c == '{') {
            CompoundTag compound = new CompoundTag();
            reader.skip();
            for (boolean more = !next(reader, '}'); more; more = next(reader, ',')) {
                reader.skipWhitespace();
                String key = reader.peek() == '"' || reader.peek() == '\'' ? quoted(reader) : word(reader);
                reader.skipWhitespace();
                reader.expect(':');
                compound.put(key, parseAsArgument(reader));
            }
            reader.skipWhitespace();
            reader.expect('}');
            return compound;
        }
        // Typed arrays such as [I;1,2] fail here because ';' ends the first word, while
        // Minecraft's parser reads them as array tags.
        if (c == '[') {
            ListTag list = new ListTag();
            reader.skip();
            for (boolean more = !next(reader, ']'); more; more = next(reader, ',')) list.add(parseAsArgument(reader));
            reader.skipWhitespace();
            reader.expect(']');
            return list;
        }
        if (c == '"' || c == '\'') return StringTag.valueOf(quoted(reader));
        String word = word(reader);
        if (word.isEmpty()) throw new CommandSyntaxException("Expected a value at " + reader.getCursor());
        return number(word);
    }

    /** Skips whitespace and tells whether the next char is c (consuming it) or more entries follow. */
    private static boolean next(StringReader reader, char c) {
        reader.skipWhitespace();
        boolean found = reader.canRead() && reader.peek() == c;
        if (found && c == ',') reader.skip();
        return found;
    }

    private static String quoted(StringReader reader) throws CommandSyntaxException {
        char quote = reader.read();
        StringBuilder text = new StringBuilder();
        while (reader.canRead()) {
            char c = reader.read();
            if (c == quote) return text.toString();
            text.append(c == '\\' && reader.canRead() ? reader.read() : c);
        }
        throw new CommandSyntaxException("Unclosed string");
    }

    private static String word(StringReader reader) {
        StringBuilder text = new StringBuilder();
        while (reader.canRead() && (Character.isLetterOrDigit(reader.peek()) || "_-.+".indexOf(reader.peek()) >= 0)) text.append(reader.read());
        return text.toString();
    }

    private static Tag number(String word) {
        if (word.equals("true") || word.equals("false")) return new NumericTag(NumericTag.BYTE, (byte) (word.equals("true") ? 1 : 0));
        String body = word.substring(0, word.length() - 1);
        try {
            switch (Character.toLowerCase(word.charAt(word.length() - 1))) {
                case 'b': return new NumericTag(NumericTag.BYTE, Byte.parseByte(body));
                case 's': return new NumericTag(NumericTag.SHORT, Short.parseShort(body));
                case 'l': return new NumericTag(NumericTag.LONG, Long.parseLong(body));
                case 'f': return new NumericTag(NumericTag.FLOAT, Float.parseFloat(body));
                case 'd': return new NumericTag(NumericTag.DOUBLE, Double.parseDouble(body));
                default:
                    return word.matches("[-+]?\\d+") ? new NumericTag(NumericTag.INT, Integer.parseInt(word))
                            : new NumericTag(NumericTag.DOUBLE, Double.parseDouble(word));
            }
        } catch (NumberFormatException e) {
            return StringTag.valueOf(word);
        }
    }
}
