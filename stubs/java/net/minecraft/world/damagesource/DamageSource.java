// Stand-in for Minecraft 1.19.2's DamageSource: msg id, the magic, projectile, fire and explosion flags, the attacker.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    private final String msgId;
    private boolean magic;
    private boolean projectile;
    private boolean fire;
    private boolean explosion;

    public DamageSource(String msgId) {
        this.msgId = msgId;
    }

    /** The source of a player's melee hit. */
    public static DamageSource m_19344_(Player player) {
        return new EntityDamageSource("player", player);
    }

    public String m_19385_() {
        return msgId;
    }

    public Entity m_7639_() {
        return null;
    }

    public boolean m_19387_() {
        return magic;
    }

    public boolean m_19360_() {
        return projectile;
    }

    public boolean m_19384_() {
        return fire;
    }

    public boolean m_19372_() {
        return explosion;
    }

    public DamageSource m_19389_() {
        magic = true;
        return this;
    }

    public DamageSource m_19366_() {
        projectile = true;
        return this;
    }

    public DamageSource m_19383_() {
        fire = true;
        return this;
    }

    public DamageSource m_19375_() {
        explosion = true;
        return this;
    }
}
