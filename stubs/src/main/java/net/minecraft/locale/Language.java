// Stand-in for Minecraft's Language: the table of translations in force. The stand-in reads every
// assets/<namespace>/lang/<code>.json on the class path, en_us first, then the chosen language over it.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

public class Language {
    private static volatile Language instance;
    private final Map<String, String> table;

    protected Language(Map<String, String> table) {
        this.table = Map.copyOf(table);
    }

    public static Language getInstance() {
        Language current = instance;
        // When nothing has been injected, this stub builds the table from the en_us files of every
        // namespace on the class path, whereas Minecraft's default instance reads only the
        // built-in minecraft en_us file.
        if (current == null) instance = current = loadFrom("en_us");
        return current;
    }

    public static void inject(Language language) {
        instance = language;
    }

    /** Reads the lang files of every namespace on the class path for the code, over the en_us ones. */
    public static Language loadFrom(String code) {
        Map<String, String> table = new HashMap<>();
        read("en_us", table);
        if (!code.equals("en_us")) read(code, table);
        return new Language(table);
    }

    private static void read(String code, Map<String, String> table) {
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                for (String namespace : namespaces(roots.nextElement())) {
                    try (InputStream in = Language.class.getClassLoader()
                            .getResourceAsStream("assets/" + namespace + "/lang/" + code + ".json")) {
                        if (in == null) continue;
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                                new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                            // Values are stored exactly as written, whereas Minecraft's loader
                            // also rewrites numeric format specifiers such as %d or %.2f to %s.
                            table.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> namespaces(URL root) throws IOException {
        List<String> names = new ArrayList<>();
        if (root.getProtocol().equals("file")) {
            try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                dirs.filter(Files::isDirectory).forEach(d -> names.add(d.getFileName().toString()));
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        } else if (root.openConnection() instanceof JarURLConnection jar) {
            JarFile file = jar.getJarFile();
            for (Enumeration<JarEntry> entries = file.entries(); entries.hasMoreElements(); ) {
                String[] parts = entries.nextElement().getName().split("/");
                if (parts.length > 2 && parts[0].equals("assets") && !names.contains(parts[1])) names.add(parts[1]);
            }
        }
        return names;
    }

    public String getOrDefault(String key, String fallback) {
        return table.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    /** Left-to-right text only: each line keeps its logical order. */
    public List<FormattedCharSequence> getVisualOrder(List<FormattedText> lines) {
        return lines.stream().<FormattedCharSequence>map(line -> sink -> StringDecomposer.iterateFormatted(line, Style.EMPTY, sink)).toList();
    }
}
