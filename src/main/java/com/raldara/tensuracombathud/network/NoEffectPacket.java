/*
 * Serializes a "no effect" notice: a damage category, a reason string and an optional attempted
 * damage type id. decode reads them back in the same order encode writes them.
 */
package com.raldara.tensuracombathud.network;

import com.raldara.tensuracombathud.damage.DamageCategory;

import net.minecraft.network.FriendlyByteBuf;

public record NoEffectPacket(DamageCategory category, String reason, String attemptedDamageTypeId) {
    public static void encode(NoEffectPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.category.ordinal());
        // The reason is written as given, with a bound of 256, and decode reads it with the same
        // bound, so the two numbers must stay equal.
        buf.m_130072_(msg.reason, 256);
        buf.m_130072_(msg.attemptedDamageTypeId == null ? "" : msg.attemptedDamageTypeId, 128);
    }

    public static NoEffectPacket decode(FriendlyByteBuf buf) {
        int categoryOrdinal = buf.m_130242_();
        DamageCategory[] categories = DamageCategory.values();
        // An out-of-range ordinal falls back to UNKNOWN, as in DamageFeedbackPacket.
        DamageCategory category = categoryOrdinal >= 0 && categoryOrdinal < categories.length
                ? categories[categoryOrdinal]
                : DamageCategory.UNKNOWN;
        String reason = buf.m_130136_(256);
        String attemptedDamageTypeId = buf.m_130136_(128);
        // An empty id becomes null again, which mirrors the substitution in encode.
        return new NoEffectPacket(category, reason, attemptedDamageTypeId.isEmpty() ? null : attemptedDamageTypeId);
    }
}
