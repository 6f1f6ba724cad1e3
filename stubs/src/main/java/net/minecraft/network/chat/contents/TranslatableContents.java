// Stand-in for Minecraft's TranslatableContents: a translation key with arguments. The text is the key's entry in
// the Language table in force, else the key, with %s / %n$s filled from the arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public final class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        Matcher m = FORMAT.matcher(net.minecraft.locale.Language.getInstance().getOrDefault(key, key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String text;
            if (m.group().equals("%%")) {
                text = "%";
            } else {
                int index = m.group(1) == null ? next++ : Integer.parseInt(m.group(1)) - 1;
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                // Component arguments are flattened to plain text here, so their own styles are
                // lost; Minecraft's TranslatableContents keeps each argument as a styled part of
                // the result.
                text = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        m.appendTail(out);
        return out.length() == 0 ? Optional.empty() : consumer.accept(style, out.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + Arrays.hashCode(args);
    }
}
