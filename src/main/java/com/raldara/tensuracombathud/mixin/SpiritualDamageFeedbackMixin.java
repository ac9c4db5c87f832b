/*
 * Wraps each setSpiritualHealth call inside TensuraDamageHelper's directSpiritualHurt methods so
 * that the real loss of spiritual health is reported to AttackTracker. The wrapper reads the
 * health, lets the original setter run, and reads it again. It then passes the target, the final
 * damage source and the clamped difference to AttackTracker.outcome, along with a damage-resisted
 * reason key.
 */
package com.raldara.tensuracombathud.mixin;

import com.raldara.tensuracombathud.server.attack.AttackTracker;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = TensuraDamageHelper.class, remap = false)
public abstract class SpiritualDamageFeedbackMixin {
    /**
     * The wildcard name matches every directSpiritualHurt overload, and ordinal = 2 selects the
     * third local of type Changeable<DamageSource> in the wrapped method.
     */
    @WrapOperation(
            method = "directSpiritualHurt*",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/storage/ep/IExistence;setSpiritualHealth(D)V",
                    remap = false
            ),
            remap = false
    )
    private static void combatHud$observe(
            IExistence existence,
            double next,
            Operation<Void> original,
            @Local(argsOnly = true) LivingEntity target,
            @Local(ordinal = 2) Changeable<DamageSource> finalSource) {
        // This has to be read before the original call, because afterwards the getter returns the
        // new value.
        double before = existence.getSpiritualHealth();
        original.call(existence, next);
        // The loss is measured from what the setter actually stored, not from next. For example,
        // 40 before and 45 after gives max(0, -5) = 0, so only drops are reported.
        double actual = Math.max(0.0, before - existence.getSpiritualHealth());
        AttackTracker.outcome(
                target,
                finalSource.get(),
                (float) actual,
                "no_effect_reason.tensura_combat_hud.damage_resisted"
        );
    }
}
