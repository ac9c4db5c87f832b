// Stand-in for Minecraft 1.19.2's ServerPlayer. Attacking posts AttackEntityEvent and, unless that is
// cancelled, hurts a living target with a player damage source.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.concurrent.Executor;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public class ServerPlayer extends Player {
    /** The far end of the connection: the client's main thread, or null when no client is connected. */
    public Executor connection;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) {
            return;
        }
        if (target instanceof LivingEntity living) {
            living.m_6469_(DamageSource.m_19344_(this), attackDamage);
        }
    }
}
