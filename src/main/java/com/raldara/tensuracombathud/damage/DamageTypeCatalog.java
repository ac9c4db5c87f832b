/*
 * Builds, on request, a sorted cache of tensura damage type ids. It reads the static fields of
 * Tensura's TensuraDamageSources class reflectively and turns their message ids into
 * ResourceLocations. rebuildOnServer must run before the getters return anything; until then both
 * return empty collections. Each rebuild replaces the list and the set outright. fromTensuraMsgId
 * and normalizeTensuraKey do the string-to-id conversion and return null for anything they cannot
 * map.
 */
package com.raldara.tensuracombathud.damage;

import com.raldara.tensuracombathud.TensuraCombatHud;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;

/**
 * Server-side discovery of Tensura damage types.
 */
public final class DamageTypeCatalog {
    /**
     * These fields are volatile and reassigned as a whole, never mutated, so each reader sees
     * either the old or the new collection. The set mirrors the list for constant-time lookups.
     */
    private static volatile List<ResourceLocation> TENSURA_DAMAGE_TYPES = List.of();
    private static volatile Set<ResourceLocation> TENSURA_DAMAGE_TYPES_SET = Set.of();

    private DamageTypeCatalog() {
    }

    public static void rebuildOnServer(MinecraftServer server) {
        // Tensura damage types are discovered by scanning Tensura's TensuraDamageSources.
        List<ResourceLocation> found = collectFromTensuraDamageSources();

        // Keeps non-null ids whose m_135827_() is "tensura" and whose m_135815_() is non-empty. It
        // drops duplicates from fields that map to the same id and sorts by full string, ignoring
        // case.
        List<ResourceLocation> filtered = found.stream()
                .filter(id -> id != null && "tensura".equals(id.m_135827_()) && !id.m_135815_().isEmpty())
                .distinct()
                .sorted((a, b) -> a.toString().compareToIgnoreCase(b.toString()))
                .collect(Collectors.toList());

        TENSURA_DAMAGE_TYPES = Collections.unmodifiableList(filtered);
        TENSURA_DAMAGE_TYPES_SET = Collections.unmodifiableSet(new HashSet<>(filtered));

        TensuraCombatHud.LOGGER.info("[{}] Tensura damage types detected: {}", TensuraCombatHud.MOD_ID, filtered.size());
    }

    public static List<ResourceLocation> getTensuraDamageTypes() {
        return TENSURA_DAMAGE_TYPES;
    }

    public static boolean isTensuraDamageType(ResourceLocation id) {
        return id != null && TENSURA_DAMAGE_TYPES_SET.contains(id);
    }

    private static List<ResourceLocation> collectFromTensuraDamageSources() {
        try {
            List<ResourceLocation> result = new ArrayList<>();

            // If the class cannot be loaded this throws, the outer catch logs at debug level, and
            // the catalog ends up empty instead of failing the rebuild.
            Class<?> sources = Class.forName("com.github.manasmods.tensura.util.damage.TensuraDamageSources");

            for (Field field : sources.getDeclaredFields()) {
                // Only static fields can be read with field.get(null).
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }

                // A failure on one field skips only that field; the scan goes on with the rest.
                try {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value instanceof String s) {
                        ResourceLocation key = fromTensuraMsgId(s);
                        if (key != null) {
                            result.add(key);
                        }
                    } else if (value instanceof DamageSource ds) {
                        ResourceLocation key = fromTensuraMsgId(ds.m_19385_());
                        if (key != null) {
                            result.add(key);
                        }
                    }
                } catch (Exception ignored) {
                    // Best-effort: skip fields we cannot map.
                }
            }
            return result;
        } catch (Exception e) {
            TensuraCombatHud.LOGGER.debug("[{}] Failed Tensura damage sources scan: {}", TensuraCombatHud.MOD_ID, e.toString());
            return List.of();
        }
    }

    public static ResourceLocation fromTensuraMsgId(String msgId) {
        if (msgId == null) {
            return null;
        }
        // Returns null for null, blank or unprefixed input, so callers must null-check the result.
        // For example, "tensura.Foo.Bar" becomes tensura:foo_bar through normalizeTensuraKey.
        String s = msgId.trim();
        if (s.isEmpty()) {
            return null;
        }
        // Accepts both "tensura.<key>" and "tensura:<key>" forms.
        if (s.startsWith("tensura.")) {
            String path = s.substring("tensura.".length());
            return normalizeTensuraKey(path);
        }
        if (s.startsWith("tensura:")) {
            String path = s.substring("tensura:".length());
            return normalizeTensuraKey(path);
        }
        return null;
    }

    private static ResourceLocation normalizeTensuraKey(String rawPath) {
        if (rawPath == null) {
            return null;
        }
        String p = rawPath.trim();
        if (p.isEmpty()) {
            return null;
        }

        // Replace dots with underscores first.
        p = p.replace('.', '_');

        // After dots become underscores, the path is lowercased and every char outside a-z, 0-9,
        // _, /, - and . is replaced with '_'. For example, "Fire Ball" becomes "fire_ball".
        String lower = p.toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder(lower.length());
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '/' || c == '-' || c == '.';
            sb.append(ok ? c : '_');
        }
        // Any result containing "skill" is rejected, so "skill_strike" returns null.
        String normalized = sb.toString();

        // Filter obvious skill ids (best-effort)
        if (normalized.isEmpty() || normalized.contains("skill")) {
            return null;
        }

        try {
            // The constructor can still reject the path; that exception is swallowed and null is
            // returned.
            return new ResourceLocation("tensura", normalized);
        } catch (Exception ignored) {
            return null;
        }
    }

}
