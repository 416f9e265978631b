// Stand-in for Minecraft's Language (the game is not available here): en_us.json of minecraft and of
// every loaded mod, read from the class path; a missing key shows as itself, as in the game.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.ModList;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, Map<String, String>> byNamespace = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public synchronized String getOrDefault(String key) {
        for (String ns : ModList.get().namespaces()) {
            String v = byNamespace.computeIfAbsent(ns, Language::load).get(key);
            if (v != null) return v;
        }
        return key;
    }

    private static Map<String, String> load(String namespace) {
        Map<String, String> map = new HashMap<>();
        // Only the en_us file is read; the game's client language also loads the selected language
        // over it.
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in != null) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    map.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return map;
    }
}
