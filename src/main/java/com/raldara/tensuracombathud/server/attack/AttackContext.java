/*
 * Snapshot of one player hit: attacker, target id, resolved category and optional type id, source,
 * the amount at the stage that built it, and the time stamp used for expiry.
 */
package com.raldara.tensuracombathud.server.attack;

import com.raldara.tensuracombathud.damage.DamageCategory;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;

public record AttackContext(
        UUID attackerUuid,
        int targetEntityId,
        DamageCategory damageCategory,
        ResourceLocation damageTypeId,
        DamageSource damageSource,
        float rawDamage,
        long gameTime
) {
}
