/*
 * Holds three fixed reason strings in a class that cannot be instantiated; each fits the 256 bound
 * that NoEffectPacket applies to its reason.
 */
package com.raldara.tensuracombathud.network;

public final class NoEffectReasons {
    public static final String ATTACK_CANCELLED = "no_effect_reason.tensura_combat_hud.attack_cancelled";
    public static final String DAMAGE_RESISTED = "no_effect_reason.tensura_combat_hud.damage_resisted";
    public static final String IGNORED_INVULNERABLE = "no_effect_reason.tensura_combat_hud.ignored_invulnerable";

    private NoEffectReasons() {
    }
}
