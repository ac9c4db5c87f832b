// Stand-in for Minecraft 1.19.2's LivingEntity. A hurt posts LivingAttackEvent; unless that is cancelled or
// the entity is invulnerable, LivingHurtEvent and LivingDamageEvent follow (listeners may change the
// amount, a cancelled one ends the hit), then the entity loses the final amount of health.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private float health = 20.0F;

    public LivingEntity(Level level, UUID uuid, float height, Component name) {
        super(level, uuid, height, name);
    }

    public LivingEntity(Level level, String name) {
        this(level, UUID.randomUUID(), 1.95F, Component.m_237113_(name));
    }

    public float m_21223_() {
        return health;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (f_19853_.f_46443_ || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount)) || m_20147_()) {
            return false;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) {
            return false;
        }
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0.0F) {
            return false;
        }
        health -= damage.getAmount();
        return true;
    }
}
