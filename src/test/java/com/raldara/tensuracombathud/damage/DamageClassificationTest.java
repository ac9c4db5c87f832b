/*
 * Checks how a damage source becomes a damage-type key and a category: the stage-one key read from
 * a message id, the element key that may replace it, what a Tensura source's own element and skill
 * fields add, and the fallback and public categories taken from vanilla flags when no Tensura key
 * is found.
 */
package com.raldara.tensuracombathud.damage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.manasmods.tensura.util.damage.TensuraDamageSource;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;

import org.junit.jupiter.api.Test;

/** Jobs 5 and 12: the resolver's stages and precedence, msg-id normalisation, the public classifier. */
class DamageClassificationTest {
    private static ResourceLocation rl(String id) {
        return new ResourceLocation(id);
    }

    /**
     * Both extra arguments are null, so every case here resolves from the source alone.
     */
    private static TensuraDamageResolver.Resolution resolve(DamageSource source) {
        return TensuraDamageResolver.resolveDetailed(source, null, null);
    }

    @Test
    void tensuraMsgIdsAreNormalisedAndSkillIdsPassedOver() {
        // The dotted and the colon form of a message id give the same key.
        assertEquals(rl("tensura:black_flame"), TensuraDamageResolver.resolveStage1DamageTypeKey(new DamageSource("tensura.black_flame")));
        assertEquals(rl("tensura:black_flame"), TensuraDamageResolver.resolveStage1DamageTypeKey(new DamageSource("tensura:black_flame")));
        // Surrounding spaces are trimmed, case is lowered and later dots become underscores, so "
        // tensura.Holy.Fire " gives tensura:holy_fire.
        assertEquals(rl("tensura:holy_fire"), DamageTypeCatalog.fromTensuraMsgId(" tensura.Holy.Fire "));
        // Characters not allowed in a path turn into underscores: the space and the '!' in "black
        // flame!" give black_flame_.
        assertEquals(rl("tensura:black_flame_"), DamageTypeCatalog.fromTensuraMsgId("tensura.black flame!"));
        // The namespace is matched with its case, so a capital T gives null.
        assertNull(DamageTypeCatalog.fromTensuraMsgId("Tensura.black_flame"));
        assertNull(DamageTypeCatalog.fromTensuraMsgId("tensura.fire_skill_burst"));
        // A vanilla message id yields no stage-one key.
        assertNull(TensuraDamageResolver.resolveStage1DamageTypeKey(new DamageSource("player")));
    }

    @Test
    void anElementInTheKeyPathWinsAndPrimaryWordsComeFirst() {
        TensuraDamageResolver.Resolution lightning = resolve(new DamageSource("tensura.chain_lightning"));
        assertEquals(rl("tensura:chain_lightning"), lightning.stage1DamageTypeKey());
        // The word lightning in the path makes element_lightning the selected key, while the
        // stage-one key chain_lightning is still reported.
        assertEquals(rl("tensura:element_lightning"), lightning.selectedKey());
        assertEquals(rl("tensura:element_holy"), resolve(new DamageSource("tensura.holy_attack")).selectedKey());
        TensuraDamageResolver.Resolution specific = resolve(new TensuraDamageSource("tensura.black_flame", null, "water", null));
        // A specific key beats the source's water element: it stays selected, no stage-two element
        // is set and no candidates are listed.
        assertEquals(rl("tensura:black_flame"), specific.selectedKey());
        assertNull(specific.stage2ElementKey());
        assertTrue(specific.candidatesPreview().isEmpty());
    }

    @Test
    void aGenericIdOnATensuraSourceTakesTheElementAndSkillFromItsFields() {
        TensuraDamageResolver.Resolution r = resolve(
                new TensuraDamageSource("tensura.generic_magic", null, "water", rl("tensura:water_blade")));
        // A generic id falls through to the source's fields: element water selects element_water
        // and the skill field becomes skillId.
        assertTrue(r.stage1Generic());
        assertEquals(rl("tensura:element_water"), r.selectedKey());
        assertEquals("tensura:water_blade", r.skillId());
        // Reading the source's members switches none of its flags on.
        assertEquals(DamageCategory.PHYSICAL, r.fallbackCategory());
        // The message argument prints the whole preview when the entry is missing.
        assertTrue(r.candidatesPreview().contains(new TensuraDamageResolver.Candidate("element", "water")), r.candidatesPreview().toString());
        // With neither element nor skill a generic id selects no key.
        assertNull(resolve(new TensuraDamageSource("tensura.generic_magic", null, null, null)).selectedKey());
    }

    @Test
    void withoutATensuraKeyTheVanillaFlagsDecideTheCategory() {
        // m_19366_ and m_19389_ set the projectile and magic flags together.
        DamageSource magicArrow = new DamageSource("arrow").m_19366_().m_19389_();
        assertNull(resolve(magicArrow).selectedKey());
        // The resolver's fallback picks PROJECTILE for the same source that the public classifier
        // calls MAGIC.
        assertEquals(DamageCategory.PROJECTILE, resolve(magicArrow).fallbackCategory());
        assertEquals(DamageCategory.MAGIC, DamageCategoryClassifier.classify(magicArrow));
        // A tensura message id outranks the fire flag.
        assertEquals(DamageCategory.TENSURA, DamageCategoryClassifier.classify(new DamageSource("tensura.x").m_19383_()));
        assertEquals(DamageCategory.FIRE, DamageCategoryClassifier.classify(new DamageSource("inFire").m_19383_()));
        assertEquals(DamageCategory.EXPLOSION, DamageCategoryClassifier.classify(new DamageSource("explosion").m_19375_()));
        assertEquals(DamageCategory.PHYSICAL, DamageCategoryClassifier.classify(new DamageSource("player")));
        // An empty id and a null source both give UNKNOWN rather than failing.
        assertEquals(DamageCategory.UNKNOWN, DamageCategoryClassifier.classify(new DamageSource("")));
        assertEquals(DamageCategory.UNKNOWN, DamageCategoryClassifier.classify(null));
    }
}
