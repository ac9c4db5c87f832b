/*
 * Keeps the client's view of selectable damage type keys. It holds the server catalog plus keys
 * noted as they are seen, split into element-prefixed keys and other dynamic keys. Each field is
 * replaced whole by a new unmodifiable collection and never edited, so a reader holding one sees a
 * fixed snapshot. setTensuraDamageTypes fills the registry list and set, the note methods add keys
 * the registry lacks, and getSelectableKeys and isSelectableKey read all three groups.
 */
package com.raldara.tensuracombathud.platform.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;

public final class ClientDamageTypeCatalog {
    /**
     * The registry list and set hold the same filtered ids: the list keeps the sorted order, and
     * the set answers lookups.
     */
    private static volatile List<ResourceLocation> tensuraDamageTypes = List.of();
    private static volatile Set<ResourceLocation> tensuraDamageTypesSet = Set.of();
    private static volatile Set<ResourceLocation> derivedElementKeys = Set.of();
    private static volatile Set<ResourceLocation> dynamicDamageKeys = Set.of();

    private ClientDamageTypeCatalog() {
    }

    public static void setTensuraDamageTypes(List<ResourceLocation> ids) {
        // Drops nulls, ids whose m_135827_() is not "tensura" and ids with an empty m_135815_().
        // It then removes duplicates and sorts case-insensitively by full string; a null argument
        // clears the catalog.
        List<ResourceLocation> filtered = ids == null ? List.of() : ids.stream()
                .filter(id -> id != null && "tensura".equals(id.m_135827_()) && !id.m_135815_().isEmpty())
                .distinct()
                .sorted((a, b) -> a.toString().compareToIgnoreCase(b.toString()))
                .collect(Collectors.toList());

        tensuraDamageTypes = Collections.unmodifiableList(filtered);
        tensuraDamageTypesSet = Collections.unmodifiableSet(new HashSet<>(filtered));
    }

    /**
     * Returns true only when the id was newly added. For example, an id whose m_135815_() is
     * "element_fire" returns true on the first call and false on the second, and false at once if
     * the registry already lists it.
     */
    public static boolean noteDerivedElementKey(ResourceLocation id) {
        if (id == null || !"tensura".equals(id.m_135827_()) || id.m_135815_().isEmpty()) {
            return false;
        }
        if (!id.m_135815_().startsWith("element_")) {
            return false;
        }
        if (tensuraDamageTypesSet.contains(id)) {
            return false;
        }
        // Copies the set, adds the id and republishes it, so the volatile field always points at a
        // complete unmodifiable set.
        Set<ResourceLocation> next = new HashSet<>(derivedElementKeys);
        boolean changed = next.add(id);
        derivedElementKeys = Collections.unmodifiableSet(next);
        return changed;
    }

    public static boolean noteDynamicDamageKey(ResourceLocation id) {
        if (id == null || !"tensura".equals(id.m_135827_()) || id.m_135815_().isEmpty()) {
            return false;
        }
        if (id.m_135815_().startsWith("element_")) {
            return false;
        }
        // The check ignores case, so a path like "fireSkillHit" is rejected just as "skill_fire"
        // is.
        String pathLower = id.m_135815_().toLowerCase(Locale.ROOT);
        if (pathLower.contains("skill")) {
            return false;
        }
        // A key the registry lists at this moment is not noted, but setTensuraDamageTypes does not
        // prune keys noted earlier, which getSelectableKeys handles with distinct.
        if (tensuraDamageTypesSet.contains(id)) {
            return false;
        }
        Set<ResourceLocation> next = new HashSet<>(dynamicDamageKeys);
        boolean changed = next.add(id);
        dynamicDamageKeys = Collections.unmodifiableSet(next);
        return changed;
    }

    /**
     * Merges registry, dynamic and derived keys into one list sorted case-insensitively by full
     * id. A key noted before the registry listed it appears once.
     */
    public static List<ResourceLocation> getSelectableKeys() {
        List<ResourceLocation> combined = new ArrayList<>(tensuraDamageTypes);
        combined.addAll(dynamicDamageKeys);
        combined.addAll(derivedElementKeys);
        combined.sort((a, b) -> a.toString().compareToIgnoreCase(b.toString()));
        // Stream.toList returns an unmodifiable list, so a caller must copy it before editing.
        return combined.stream().distinct().toList();
    }

    public static boolean isRegistryDamageType(ResourceLocation id) {
        return id != null && tensuraDamageTypesSet.contains(id);
    }

    /**
     * An element-prefixed tensura id is checked only against the derived set, and every other id
     * only against the dynamic set. Both note methods accept only "tensura" ids, so an unlisted id
     * with any other m_135827_() returns false.
     */
    public static boolean isSelectableKey(ResourceLocation id) {
        if (id == null) {
            return false;
        }
        if (isRegistryDamageType(id)) {
            return true;
        }
        if ("tensura".equals(id.m_135827_())
                && !id.m_135815_().isEmpty()
                && id.m_135815_().startsWith("element_")) {
            return derivedElementKeys.contains(id);
        }
        return dynamicDamageKeys.contains(id);
    }
}
