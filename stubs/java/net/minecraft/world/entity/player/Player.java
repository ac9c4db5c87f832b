// Stand-in for Minecraft 1.19.2's Player: a living entity with a game profile and an attack damage.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    /** Stands in for the attack damage attribute. */
    public float attackDamage = 1.0F;

    protected Player(Level level, GameProfile profile) {
        super(level, profile.getId(), 1.8F, Component.m_237113_(profile.getName()));
        this.profile = profile;
    }

    public GameProfile m_36316_() {
        return profile;
    }
}
