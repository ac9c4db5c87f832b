package com.raldara.tensuracombathud.damage;

/**
 * High-level damage classes used by the combat HUD.
 *
 * <p>These categories are intentionally small and stable. They provide useful signals (physical vs magic vs explosion)
 * while letting fine-grained distinctions come from {@code DamageTypeCatalog} (Tensura damage types).</p>
 */
public enum DamageCategory {
    /**
     * Each constant holds a lower-case id, a default colour as 0xRRGGBB with no alpha byte, and a
     * translation key under "damage_category.tensura_combat_hud.". Colours here are only defaults,
     * and the id spelling matches the lower-cased constant name.
     */
    PHYSICAL("physical", 0xE0E0E0, "damage_category.tensura_combat_hud.physical"),
    PROJECTILE("projectile", 0x7AA7FF, "damage_category.tensura_combat_hud.projectile"),
    MAGIC("magic", 0xB47AFF, "damage_category.tensura_combat_hud.magic"),
    FIRE("fire", 0xFF6A00, "damage_category.tensura_combat_hud.fire"),
    EXPLOSION("explosion", 0xFFD24D, "damage_category.tensura_combat_hud.explosion"),
    TENSURA("tensura", 0x00E5FF, "damage_category.tensura_combat_hud.tensura"),
    UNKNOWN("unknown", 0x9E9E9E, "damage_category.tensura_combat_hud.unknown");

    private final String id;
    private final int defaultColorRgb;
    private final String translationKey;

    DamageCategory(String id, int defaultColorRgb, String translationKey) {
        this.id = id;
        this.defaultColorRgb = defaultColorRgb;
        this.translationKey = translationKey;
    }

    public String id() {
        return id;
    }

    public int defaultColorRgb() {
        return defaultColorRgb;
    }

    public String translationKey() {
        return translationKey;
    }
}
