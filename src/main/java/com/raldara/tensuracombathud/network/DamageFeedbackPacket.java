/*
 * Serializes one damage-feedback message (amount, category, optional damage type id and world
 * position) into a buffer and back. decode must read the fields in the same order encode writes
 * them: amount, category ordinal, id string, then the three coordinates.
 */
package com.raldara.tensuracombathud.network;

import com.raldara.tensuracombathud.damage.DamageCategory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

public record DamageFeedbackPacket(float amount, DamageCategory category, String damageTypeId, Vec3 position) {
    public static void encode(DamageFeedbackPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.amount);
        buf.m_130130_(msg.category.ordinal());
        // A null id is sent as an empty string, and decode turns an empty string back into null,
        // so an empty id also arrives as null.
        buf.m_130072_(msg.damageTypeId == null ? "" : msg.damageTypeId, 128);
        // The three position doubles are written in the order decode passes them to the Vec3
        // constructor.
        buf.writeDouble(msg.position.f_82479_);
        buf.writeDouble(msg.position.f_82480_);
        buf.writeDouble(msg.position.f_82481_);
    }

    public static DamageFeedbackPacket decode(FriendlyByteBuf buf) {
        float amount = buf.readFloat();
        int categoryOrdinal = buf.m_130242_();
        DamageCategory[] categories = DamageCategory.values();
        // An ordinal outside the enum's range, such as -1 or one past the last constant, becomes
        // UNKNOWN instead of throwing.
        DamageCategory category = categoryOrdinal >= 0 && categoryOrdinal < categories.length
                ? categories[categoryOrdinal]
                : DamageCategory.UNKNOWN;
        String damageTypeId = buf.m_130136_(128);
        Vec3 position = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        return new DamageFeedbackPacket(amount, category, damageTypeId.isEmpty() ? null : damageTypeId, position);
    }
}
