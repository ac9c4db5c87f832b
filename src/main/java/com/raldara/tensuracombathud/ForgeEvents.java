/*
 * Connects Forge game events to the mod's server-side attack tracking and damage-type sync. Four
 * combat hooks and the server tick each pass their event unchanged to the matching static
 * AttackTracker method. A login hook rebuilds DamageTypeCatalog and sends its Tensura entries to
 * the joining player as a DamageTypeCatalogPacket. Every handler first checks the common enableMod
 * flag and does nothing when it is false.
 */
package com.raldara.tensuracombathud;

import com.raldara.tensuracombathud.config.ModConfigs;
import com.raldara.tensuracombathud.damage.DamageTypeCatalog;
import com.raldara.tensuracombathud.network.DamageTypeCatalogPacket;
import com.raldara.tensuracombathud.network.ModNetwork;
import com.raldara.tensuracombathud.server.attack.AttackTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

public final class ForgeEvents {
    /**
     * LOWEST priority with receiveCanceled makes the tracker run after other listeners and still
     * see attacks they canceled, so it observes the settled outcome of each stage.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onLivingAttack(LivingAttackEvent event) {
        if (!ModConfigs.COMMON.enableMod.get()) {
            return;
        }
        AttackTracker.onLivingAttack(event);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onLivingHurt(LivingHurtEvent event) {
        if (!ModConfigs.COMMON.enableMod.get()) {
            return;
        }
        AttackTracker.onLivingHurt(event);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onLivingDamage(LivingDamageEvent event) {
        if (!ModConfigs.COMMON.enableMod.get()) {
            return;
        }
        AttackTracker.onLivingDamage(event);
    }

    /**
     * Forge posts this from the player's attack before the living attack, hurt and damage events
     * above for the same hit, so the attempt can be recorded first.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onAttackEntity(AttackEntityEvent event) {
        if (!ModConfigs.COMMON.enableMod.get()) {
            return;
        }
        AttackTracker.onAttackEntity(event);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (!ModConfigs.COMMON.enableMod.get()) {
            return;
        }
        AttackTracker.onServerTick(event);
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The ServerPlayer check binds the variable used below and skips client-side players, so
        // only server players get a catalog.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!ModConfigs.COMMON.enableMod.get()) {
            return;
        }

        // Rebuild the damage type catalog on the server and send it to the joining player.
        DamageTypeCatalog.rebuildOnServer(player.m_20194_());
        // The packet is sent after the rebuild so it carries the freshly built list, and it is
        // addressed only to the joining player.
        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new DamageTypeCatalogPacket(DamageTypeCatalog.getTensuraDamageTypes())
        );
    }
}
