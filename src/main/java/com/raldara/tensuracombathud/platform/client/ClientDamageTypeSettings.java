/*
 * Stores a color and an on/off flag for each damage type, keyed by the id's string form, in two
 * JSON files under the mod's folder in the game config directory. Every public method except
 * defaultColorRgb first calls ensureLoaded, which reads both files once. Each change then rewrites
 * both files. A missing entry counts as enabled, with a color derived from the id's hash, and
 * onCatalogUpdated stores these defaults for every id in the catalog it receives.
 */
package com.raldara.tensuracombathud.platform.client;

import com.raldara.tensuracombathud.TensuraCombatHud;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ClientDamageTypeSettings {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String COLORS_FILE = "damage_colors.json";
    private static final String ENABLED_FILE = "damage_enabled.json";

    /**
     * Values are "#RRGGBB" strings as written by toHex, though the file may hold anything until
     * getColorRgb replaces an unparsable entry.
     */
    private static Map<String, String> colorsById = new HashMap<>();
    private static Map<String, Boolean> enabledById = new HashMap<>();
    /**
     * This is set before load runs, so a failed load is not retried; the maps then stay empty and
     * every lookup uses the defaults.
     */
    private static boolean loaded = false;

    private ClientDamageTypeSettings() {
    }

    public static void onCatalogUpdated(List<ResourceLocation> tensuraDamageTypes) {
        ensureLoaded();

        // Tracks whether any default was added, so both files are written once at the end instead
        // of once per id.
        boolean changed = false;
        for (ResourceLocation id : tensuraDamageTypes) {
            String key = id.toString();
            if (!colorsById.containsKey(key)) {
                colorsById.put(key, toHex(stableColorFor(id)));
                changed = true;
            }
            if (!enabledById.containsKey(key)) {
                enabledById.put(key, Boolean.TRUE);
                changed = true;
            }
        }

        if (changed) {
            save();
        }
    }

    public static boolean isEnabled(ResourceLocation id) {
        ensureLoaded();
        // A type absent from the map counts as enabled, and that default is not stored.
        return enabledById.getOrDefault(id.toString(), Boolean.TRUE);
    }

    public static void setEnabled(ResourceLocation id, boolean enabled) {
        ensureLoaded();
        enabledById.put(id.toString(), enabled);
        save();
    }

    public static int getColorRgb(ResourceLocation id) {
        ensureLoaded();
        String key = id.toString();

        String hex = colorsById.get(key);
        // A missing or malformed entry, such as "#FFF" or "blue", falls through to the hash color,
        // which is then stored and saved so later calls parse it.
        Integer parsed = tryParseHex(hex);
        if (parsed != null) {
            return parsed;
        }

        int rgb = stableColorFor(id);
        colorsById.put(key, toHex(rgb));
        save();
        return rgb;
    }

    public static void setColorRgb(ResourceLocation id, int rgb) {
        ensureLoaded();
        colorsById.put(id.toString(), toHex(rgb));
        save();
    }

    /**
     * Returns the hash color without reading or writing the stored maps.
     */
    public static int defaultColorRgb(ResourceLocation id) {
        return stableColorFor(id);
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        load();
    }

    private static void load() {
        Path dir = getConfigDir();
        try {
            // If the directory cannot be created, the files are not read and the current maps are
            // kept.
            Files.createDirectories(dir);
        } catch (IOException e) {
            TensuraCombatHud.LOGGER.warn("[{}] Failed creating config dir {}: {}", TensuraCombatHud.MOD_ID, dir, e.toString());
            return;
        }

        // Replaces both maps whole, which is safe only because load runs from ensureLoaded before
        // any method has changed them.
        colorsById = readStringMap(dir.resolve(COLORS_FILE));
        enabledById = readBooleanMap(dir.resolve(ENABLED_FILE));
    }

    private static void save() {
        Path dir = getConfigDir();
        try {
            Files.createDirectories(dir);
            // Both files are rewritten in full each time. If the colors write fails, the enabled
            // file is not written and a warning is logged.
            writeStringMap(dir.resolve(COLORS_FILE), colorsById);
            writeBooleanMap(dir.resolve(ENABLED_FILE), enabledById);
        } catch (IOException e) {
            TensuraCombatHud.LOGGER.warn("[{}] Failed saving damage type settings: {}", TensuraCombatHud.MOD_ID, e.toString());
        }
    }

    private static Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get().resolve(TensuraCombatHud.MOD_ID);
    }

    private static Map<String, String> readStringMap(Path file) {
        Map<String, String> map = new HashMap<>();
        if (!Files.exists(file)) {
            return map;
        }

        // A missing file, JSON that is not an object, or a parse error yields an empty map, and
        // the error is logged. Nested or null values are skipped one by one.
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonElement element = GSON.fromJson(reader, JsonElement.class);
            if (element instanceof JsonObject obj) {
                for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                    if (entry.getValue() == null || !entry.getValue().isJsonPrimitive()) {
                        continue;
                    }
                    map.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            TensuraCombatHud.LOGGER.warn("[{}] Failed reading {}: {}", TensuraCombatHud.MOD_ID, file, e.toString());
        }

        return map;
    }

    private static Map<String, Boolean> readBooleanMap(Path file) {
        Map<String, Boolean> map = new HashMap<>();
        if (!Files.exists(file)) {
            return map;
        }

        try (Reader reader = Files.newBufferedReader(file)) {
            JsonElement element = GSON.fromJson(reader, JsonElement.class);
            if (element instanceof JsonObject obj) {
                for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                    if (entry.getValue() == null || !entry.getValue().isJsonPrimitive()) {
                        continue;
                    }
                    // A primitive that is not a JSON boolean goes through Gson's getAsBoolean
                    // instead of being skipped, so the string "true" reads as true and a number
                    // reads as false.
                    map.put(entry.getKey(), entry.getValue().getAsBoolean());
                }
            }
        } catch (Exception e) {
            TensuraCombatHud.LOGGER.warn("[{}] Failed reading {}: {}", TensuraCombatHud.MOD_ID, file, e.toString());
        }

        return map;
    }

    private static void writeStringMap(Path file, Map<String, String> map) throws IOException {
        JsonObject obj = new JsonObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            obj.addProperty(entry.getKey(), entry.getValue());
        }

        // newBufferedWriter truncates an existing file before writing.
        try (Writer writer = Files.newBufferedWriter(file)) {
            GSON.toJson(obj, writer);
        }
    }

    private static void writeBooleanMap(Path file, Map<String, Boolean> map) throws IOException {
        JsonObject obj = new JsonObject();
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            obj.addProperty(entry.getKey(), entry.getValue());
        }

        try (Writer writer = Files.newBufferedWriter(file)) {
            GSON.toJson(obj, writer);
        }
    }

    /**
     * Accepts exactly six hex digits after trimming and removing one optional leading "#".
     * "#ff8800" gives 0xFF8800, while "#FFF", "FF88001" and "ZZ0000" give null.
     */
    private static Integer tryParseHex(String value) {
        if (value == null) {
            return null;
        }
        String s = value.trim();
        if (s.startsWith("#")) {
            s = s.substring(1);
        }
        if (s.length() != 6) {
            return null;
        }
        try {
            return Integer.parseInt(s, 16) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String toHex(int rgb) {
        // Masks to 24 bits and pads to six uppercase digits, so 0x1234 becomes "#001234".
        return String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
    }

    // Derives a color from the id's hash; channels below the minimum are lifted so the color is never too dark.
    private static int stableColorFor(ResourceLocation id) {
        // String.hashCode is defined by the Java spec, so the same id gives the same color on
        // every run and machine.
        int h = id.toString().hashCode();
        int rgb = h & 0x00FFFFFF;
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        int min = 0x40;
        // Because r is below 0x40 here, r % 0x40 equals r, so this adds 0x40: r = 0x10 becomes
        // 0x50. Lifted channels land between 0x40 and 0x7F, and channels already at 0x40 or above
        // stay unchanged.
        if (r < min) {
            r = min + (r % 0x40);
        }
        if (g < min) {
            g = min + (g % 0x40);
        }
        if (b < min) {
            b = min + (b % 0x40);
        }
        return ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }
}
