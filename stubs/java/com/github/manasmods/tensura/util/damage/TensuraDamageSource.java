// Stand-in for the Tensura mod's damage source with an attacker, an element and the skill that caused it.
package com.github.manasmods.tensura.util.damage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.EntityDamageSource;
import net.minecraft.world.entity.Entity;

public class TensuraDamageSource extends EntityDamageSource {
    private final String element;
    private final ResourceLocation skill;

    public TensuraDamageSource(String msgId, Entity attacker, String element, ResourceLocation skill) {
        super(msgId, attacker);
        this.element = element;
        this.skill = skill;
    }
}
