// Stand-in for the Tensura mod's TensuraDamageSources (Tensura can't be had here): a few damage type ids,
// as msg-id strings and as damage sources, made up from this mod's callers.
package com.github.manasmods.tensura.util.damage;

import net.minecraft.world.damagesource.DamageSource;

public final class TensuraDamageSources {
    public static final String BLACK_FLAME = "tensura.black_flame";
    public static final String HOLY_ATTACK = "tensura.holy_attack";
    public static final String GENERIC_MAGIC = "tensura.generic_magic";
    public static final String SKILL = "tensura.skill";
    public static final String SPATIAL_SEVERANCE = "tensura.spatial_severance_blade_strike";
    public static final DamageSource SOUL_DRAIN = new DamageSource("tensura.soul_drain").m_19389_();
    public static final DamageSource THUNDER_STORM = new DamageSource("tensura:thunder_storm").m_19389_();

    private TensuraDamageSources() {
    }
}
