/*
 * Sends a list of ResourceLocation ids as a count followed by each id's string form. decode
 * rebuilds them in the same order through the ResourceLocation constructor.
 */
package com.raldara.tensuracombathud.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public record DamageTypeCatalogPacket(List<ResourceLocation> tensuraDamageTypes) {
    public static void encode(DamageTypeCatalogPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.tensuraDamageTypes.size());
        for (ResourceLocation id : msg.tensuraDamageTypes) {
            buf.m_130072_(id.toString(), 128);
        }
    }

    public static DamageTypeCatalogPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        // Math.max keeps a negative count from breaking the ArrayList capacity; the loop then runs
        // zero times and returns an empty list.
        List<ResourceLocation> ids = new ArrayList<>(Math.max(0, size));
        for (int i = 0; i < size; i++) {
            String s = buf.m_130136_(128);
            ids.add(new ResourceLocation(s));
        }
        return new DamageTypeCatalogPacket(ids);
    }
}
