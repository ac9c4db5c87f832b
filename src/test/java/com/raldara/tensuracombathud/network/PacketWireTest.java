/*
 * Writes each packet into one shared buffer and reads it straight back, so every decode must take
 * exactly the bytes its encode wrote or the next read goes wrong. Then it writes two packets by
 * hand with a category ordinal out of range and checks that both decode to UNKNOWN, and that an
 * empty type id reads back as null.
 */
package com.raldara.tensuracombathud.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.raldara.tensuracombathud.damage.DamageCategory;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The three packets: round trips, a null type id, an ordinal this side does not know. */
class PacketWireTest {
    @Test
    void packetsRoundTripWithNullTypeIdsAndUnknownOrdinals() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        DamageFeedbackPacket.encode(new DamageFeedbackPacket(2.5F, DamageCategory.FIRE, null, new Vec3(1, 2, 3)), buf);
        DamageFeedbackPacket damage = DamageFeedbackPacket.decode(buf);
        // Only z is compared from the position; 3.0 is the z that was written.
        assertEquals(List.of(2.5F, DamageCategory.FIRE, 3.0), List.of(damage.amount(), damage.category(), damage.position().f_82481_));
        assertNull(damage.damageTypeId());

        NoEffectPacket.encode(new NoEffectPacket(DamageCategory.TENSURA, NoEffectReasons.DAMAGE_RESISTED, "tensura:black_flame"), buf);
        assertEquals(new NoEffectPacket(DamageCategory.TENSURA, NoEffectReasons.DAMAGE_RESISTED, "tensura:black_flame"), NoEffectPacket.decode(buf));

        List<ResourceLocation> ids = List.of(new ResourceLocation("tensura:a"), new ResourceLocation("tensura:b"));
        DamageTypeCatalogPacket.encode(new DamageTypeCatalogPacket(ids), buf);
        assertEquals(ids, DamageTypeCatalogPacket.decode(buf).tensuraDamageTypes());

        // A hand-written NoEffectPacket: varint ordinal 99, past DamageCategory's range, then the
        // reason and an empty type id.
        buf.m_130130_(99);
        buf.m_130072_(NoEffectReasons.ATTACK_CANCELLED, 256);
        buf.m_130072_("", 128);
        // Ordinal 99 decodes as UNKNOWN and the empty type id as null.
        assertEquals(new NoEffectPacket(DamageCategory.UNKNOWN, NoEffectReasons.ATTACK_CANCELLED, null), NoEffectPacket.decode(buf));
        // A hand-written DamageFeedbackPacket in field order: amount, ordinal -1, type id, then x,
        // y and z.
        buf.writeFloat(1.0F);
        buf.m_130130_(-1);
        buf.m_130072_("tensura:a", 128);
        buf.writeDouble(0);
        buf.writeDouble(0);
        buf.writeDouble(0);
        assertEquals(DamageCategory.UNKNOWN, DamageFeedbackPacket.decode(buf).category());
    }
}
