/*
 * Checks the path from a server hit to the client display, on one shared TestGame. Numbers reach
 * only the attacker, amounts are formatted, and no-effect hits give notes through a cooldown. Both
 * packet kinds share a per-tick server budget while the client caps numbers per tick. Tensura
 * damage is coloured per type and joins the selectable catalog. Static listeners cancel each stage
 * of a hit by target name; settle lets earlier output run out before each test, and restore resets
 * the limits that tests change.
 */
package com.raldara.tensuracombathud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.manasmods.tensura.util.damage.TensuraDamageSource;
import com.github.manasmods.tensura.util.damage.TensuraDamageSources;
import com.mojang.authlib.GameProfile;
import com.raldara.tensuracombathud.config.ModConfigs;
import com.raldara.tensuracombathud.damage.DamageCategory;
import com.raldara.tensuracombathud.network.DamageFeedbackPacket;
import com.raldara.tensuracombathud.network.ModNetwork;
import com.raldara.tensuracombathud.platform.client.ClientDamageTypeCatalog;
import com.raldara.tensuracombathud.platform.client.ClientDamageTypeSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.EntityDamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2 to 7: numbers, no-effect notes, limits, Tensura classification, the catalog, unseen keys. */
class CombatFeedbackTest {
    /**
     * Static, so the one game started in start keeps its config folder for every test.
     */
    @TempDir
    static Path dir;
    static TestGame game;
    static LivingEntity zombie;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.client(dir);
        zombie = game.spawn("Zombie");
        // Another mod's listeners: each ward cancels one stage of a hit; hits on a Slime come to 0.
        MinecraftForge.EVENT_BUS.addListener((AttackEntityEvent e) -> e.setCanceled(name(e.getTarget()).equals("SwingWard")));
        MinecraftForge.EVENT_BUS.addListener((LivingAttackEvent e) -> e.setCanceled(name(e.getEntity()).equals("AttackWard")));
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> e.setCanceled(name(e.getEntity()).equals("HurtWard")));
        MinecraftForge.EVENT_BUS.addListener((LivingDamageEvent e) -> e.setCanceled(name(e.getEntity()).equals("DamageWard")));
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> {
            if (name(e.getEntity()).equals("Slime")) {
                e.setAmount(0.0F);
            }
        });
    }

    private static String name(net.minecraft.world.entity.Entity entity) {
        return entity.m_7755_().getString();
    }

    @BeforeEach
    void settle() {
        // Forty ticks outlast both a number's 30-tick life and the 10-tick note cooldown, so no
        // earlier output leaks in; the action bar is then drained.
        game.ticks(40);
        game.takeActionBar();
        game.player.attackDamage = 7.0F;
    }

    @AfterEach
    void restore() {
        // These are the values the other tests assume; StartTest shows 30 and 10 as the written
        // defaults.
        ModConfigs.COMMON.maxDamageNumbersPerPlayerPerTick.set(30);
        ModConfigs.CLIENT.maxFloatingNumbersPerTick.set(30);
        ModConfigs.CLIENT.noEffectMessageCooldownTicks.set(10);
    }

    @Test
    void aHitShowsItsAmountToTheAttackerOnly() {
        List<Runnable> otherClient = new ArrayList<>();
        ServerPlayer other = new ServerPlayer(game.server.m_129783_(), new GameProfile(UUID.randomUUID(), "Benimaru"));
        other.connection = otherClient::add;
        game.server.m_6846_().placeNewPlayer(other);
        // Joining sends the new player packets of its own, so those are cleared before the hit;
        // after the hit the list must stay empty.
        otherClient.clear();

        game.player.m_5706_(zombie);
        game.ticks(1);
        assertEquals(List.of("7 #E0E0E0"), game.numbers());
        assertEquals(List.of(), otherClient);
    }

    @Test
    void amountsAreFormattedForDisplay() {
        for (float amount : new float[] {0.125F, 2.25F, 7.0F, 0.004F}) {
            game.player.attackDamage = amount;
            game.player.m_5706_(zombie);
        }
        game.ticks(1);
        // Worked values, in hit order: 0.125 shows as 0.13, 2.25 as 2.3, 7.0 as 7 with no
        // decimals, and 0.004 in exponent form.
        assertEquals(List.of("0.13 #E0E0E0", "2.3 #E0E0E0", "7 #E0E0E0", "4.00e-03 #E0E0E0"), game.numbers());
    }

    @Test
    void hitsWithNoEffectGiveTheirNotes() {
        // A zero cooldown lets every note from the same tick through.
        ModConfigs.CLIENT.noEffectMessageCooldownTicks.set(0);
        for (String name : List.of("SwingWard", "AttackWard", "HurtWard", "DamageWard", "Slime")) {
            game.player.m_5706_(game.spawn(name));
        }
        LivingEntity spirit = game.spawn("Spirit");
        spirit.m_20331_(true);
        game.player.m_5706_(spirit);
        game.ticks(1);
        String cancelled = "Physical: attack cancelled";
        // The four wards give 'attack cancelled' and the Slime's zeroed amount gives 'damage
        // resisted'; none of them yields a number.
        assertEquals(List.of(cancelled, cancelled, cancelled, cancelled, "Physical: damage resisted"), game.takeActionBar());
        assertEquals(List.of(), game.numbers());
        game.ticks(1);
        assertEquals(List.of(), game.takeActionBar());
        game.ticks(1);
        // The invulnerable Spirit's note comes only on the third tick, and its health stays at 20.
        assertEquals(List.of("Physical: ignored (invulnerable)"), game.takeActionBar());
        assertEquals(20.0F, spirit.m_21223_());
    }

    @Test
    void duringTheCooldownOnlyTheNewestWaitingNoteIsShownWhenItEnds() {
        game.player.m_5706_(game.spawn("AttackWard"));
        LivingEntity spirit = game.spawn("Spirit");
        spirit.m_20331_(true);
        game.player.m_5706_(spirit);
        game.player.m_5706_(game.spawn("Slime"));
        // With the default cooldown of 10, the first note shows at once. By tick 12 the cooldown
        // has ended and only the newest waiting note, the Spirit's, is shown, so the Slime's
        // 'damage resisted' never appears.
        game.ticks(8);
        assertEquals(List.of("Physical: attack cancelled"), game.takeActionBar());
        game.ticks(4);
        assertEquals(List.of("Physical: ignored (invulnerable)"), game.takeActionBar());
    }

    @Test
    void theServerBudgetIsSharedByBothPacketsAndTheClientCapsNumbersPerTick() {
        // With a budget of 3, two hits and two cancelled hits make four packets in one tick. Only
        // three pass, giving two numbers and one note.
        ModConfigs.COMMON.maxDamageNumbersPerPlayerPerTick.set(3);
        ModConfigs.CLIENT.noEffectMessageCooldownTicks.set(0);
        LivingEntity ward = game.spawn("AttackWard");
        game.player.m_5706_(zombie);
        game.player.m_5706_(zombie);
        game.player.m_5706_(ward);
        game.player.m_5706_(ward);
        game.ticks(1);
        assertEquals(2, game.numbers().size());
        assertEquals(1, game.takeActionBar().size());
        for (int i = 0; i < 3; i++) {
            game.player.m_5706_(zombie);
        }
        // The budget resets each tick, so three more hits all pass; with the first two still
        // alive, five numbers exist.
        game.ticks(1);
        assertEquals(5, game.numbers().size());

        game.ticks(30);
        ModConfigs.COMMON.maxDamageNumbersPerPlayerPerTick.set(30);
        // The server now allows 30, but the client keeps only 2 of the 4 numbers in a tick.
        ModConfigs.CLIENT.maxFloatingNumbersPerTick.set(2);
        for (int i = 0; i < 4; i++) {
            game.player.m_5706_(zombie);
        }
        game.ticks(1);
        assertEquals(2, game.numbers().size());
    }

    @Test
    void tensuraHitsAreColouredByTheirDamageTypeAndOthersByCategory() {
        zombie.m_6469_(new TensuraDamageSource(TensuraDamageSources.BLACK_FLAME, game.player, null, null), 3.5F);
        zombie.m_6469_(new TensuraDamageSource(TensuraDamageSources.GENERIC_MAGIC, game.player, "fire", null), 1.5F);
        // A plain magic source has no Tensura type, so it takes its category colour, #B47AFF.
        zombie.m_6469_(new EntityDamageSource("indirectMagic", game.player).m_19389_(), 2.0F);
        game.ticks(1);
        // The element argument 'fire' turns GENERIC_MAGIC into the tensura:element_fire key, while
        // BLACK_FLAME keeps its own key.
        assertEquals(List.of("3.5" + colour("tensura:black_flame"), "1.5" + colour("tensura:element_fire"), "2 #B47AFF"),
                game.numbers());
    }

    @Test
    void theJoiningPlayerGetsTensuraDamageTypesWithDefaultSettings() throws Exception {
        List<String> expected = List.of("tensura:black_flame", "tensura:generic_magic", "tensura:holy_attack",
                "tensura:soul_drain", "tensura:spatial_severance_blade_strike", "tensura:thunder_storm");
        for (String id : expected) {
            assertTrue(ClientDamageTypeCatalog.isRegistryDamageType(new ResourceLocation(id)), id);
        }
        assertFalse(ClientDamageTypeCatalog.isRegistryDamageType(new ResourceLocation("tensura:skill")));
        Path settings = dir.resolve("config/tensura_combat_hud");
        String colors = Files.readString(settings.resolve("damage_colors.json"));
        String enabled = Files.readString(settings.resolve("damage_enabled.json"));
        for (String id : expected) {
            // colour(id) starts with a space, which substring(1) removes, so the stored value is a
            // # followed by six hex digits.
            assertTrue(colors.contains('"' + id + "\": \"" + colour(id).substring(1) + '"'), colors);
            assertTrue(enabled.contains('"' + id + "\": true"), enabled);
        }
    }

    @Test
    void unseenTensuraKeysBecomeSelectableButSkillKeysNever() throws Exception {
        zombie.m_6469_(new TensuraDamageSource(TensuraDamageSources.GENERIC_MAGIC, game.player, "water", null), 1.0F);
        // The source string 'tensura.void_rend' gives the key tensura:void_rend, and 'water' gives
        // tensura:element_water. Both keys join the selectable list and the colours file.
        zombie.m_6469_(new TensuraDamageSource("tensura.void_rend", game.player, null, null), 2.0F);
        // A packet sent straight to the player with a skill key is drawn in #00E5FF rather than a
        // per-key colour, and it never becomes selectable.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> game.player),
                new DamageFeedbackPacket(3.0F, DamageCategory.TENSURA, "tensura:skill_burst", new Vec3(0, 64, 0)));
        game.ticks(1);

        assertEquals(List.of("1" + colour("tensura:element_water"), "2" + colour("tensura:void_rend"), "3 #00E5FF"), game.numbers());
        List<ResourceLocation> selectable = ClientDamageTypeCatalog.getSelectableKeys();
        assertTrue(selectable.contains(new ResourceLocation("tensura:element_water")));
        assertTrue(selectable.contains(new ResourceLocation("tensura:void_rend")));
        assertFalse(selectable.contains(new ResourceLocation("tensura:skill_burst")));
        String colors = Files.readString(dir.resolve("config/tensura_combat_hud/damage_colors.json"));
        assertTrue(colors.contains("tensura:element_water") && colors.contains("tensura:void_rend"), colors);
    }

    private static String colour(String id) {
        // The leading space lets the result append straight to an amount, as in "3.5" +
        // colour(...).
        return String.format(" #%06X", ClientDamageTypeSettings.defaultColorRgb(new ResourceLocation(id)));
    }
}
