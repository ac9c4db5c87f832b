/*
 * Flips the server switches, client switches and debug flags on a shared game, and counts what a
 * plain hit and a cancelled hit produce. hitAndCancelled is the probe: it returns the number and
 * note counts, then waits 30 ticks so the numbers expire before the next call. settle zeroes the
 * note cooldown so the cancelled hit's note always shows, and restore turns every switch back on.
 */
package com.raldara.tensuracombathud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;
import com.raldara.tensuracombathud.config.ModConfigs;
import com.raldara.tensuracombathud.damage.DamageCategory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.EntityDamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 9 and 10: the switches, and the debug logs. */
class SwitchesTest {
    @TempDir
    static Path dir;
    static TestGame game;
    static LivingEntity zombie;
    static LivingEntity ward;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.client(dir);
        zombie = game.spawn("Zombie");
        ward = game.spawn("Ward");
        // The Ward is matched by identity, so only this entity's attacks are cancelled.
        MinecraftForge.EVENT_BUS.addListener((LivingAttackEvent e) -> e.setCanceled(e.getEntity() == ward));
    }

    @BeforeEach
    void settle() {
        // Forty ticks let numbers and notes from the last test run out.
        game.ticks(40);
        game.takeActionBar();
        ModConfigs.CLIENT.noEffectMessageCooldownTicks.set(0);
    }

    @AfterEach
    void restore() {
        List.of(ModConfigs.COMMON.enableMod, ModConfigs.COMMON.enableServerCombatFeedbackPackets,
                ModConfigs.CLIENT.enableCombatFeedback, ModConfigs.CLIENT.enableDamageNumbers,
                ModConfigs.CLIENT.enableNoEffectActionBar, ModConfigs.CLIENT.enablePhysicalCategory).forEach(v -> v.set(true));
        // The magic colour goes back to the category default that aCategoryCanBeHiddenOrRecoloured
        // changes.
        ModConfigs.CLIENT.colorMagic.set(DamageCategory.MAGIC.defaultColorRgb());
    }

    /** A hit and a cancelled hit; returns the numbers and the action-bar lines they gave. */
    private static List<Integer> hitAndCancelled() {
        game.player.m_5706_(zombie);
        game.player.m_5706_(ward);
        game.ticks(1);
        List<Integer> counts = List.of(game.numbers().size(), game.takeActionBar().size());
        // Thirty ticks match a number's life, so the next call starts with none alive.
        game.ticks(30);
        return counts;
    }

    @Test
    void serverSwitchesStopPacketsAndEnableModStopsTheCatalogToo() {
        ModConfigs.COMMON.enableServerCombatFeedbackPackets.set(false);
        // With packets off, the server sends neither the number nor the note.
        assertEquals(List.of(0, 0), hitAndCancelled());
        ModConfigs.COMMON.enableServerCombatFeedbackPackets.set(true);
        ModConfigs.COMMON.enableMod.set(false);
        // With enableMod off, the server stops both the hit packets and what a joining player is
        // sent.
        assertEquals(List.of(0, 0), hitAndCancelled());
        List<Runnable> otherClient = new ArrayList<>();
        ServerPlayer other = new ServerPlayer(game.server.m_129783_(), new GameProfile(UUID.randomUUID(), "Shion"));
        other.connection = otherClient::add;
        game.server.m_6846_().placeNewPlayer(other);
        assertEquals(List.of(), otherClient);
        ModConfigs.COMMON.enableMod.set(true);
        // Switched back on, the probe gives one number and one note.
        assertEquals(List.of(1, 1), hitAndCancelled());
    }

    @Test
    void clientSwitchesHideNumbersNotesOrBoth() {
        ModConfigs.CLIENT.enableCombatFeedback.set(false);
        // enableCombatFeedback hides both kinds, while each narrower switch hides only its own
        // kind.
        assertEquals(List.of(0, 0), hitAndCancelled());
        ModConfigs.CLIENT.enableCombatFeedback.set(true);
        ModConfigs.CLIENT.enableDamageNumbers.set(false);
        assertEquals(List.of(0, 1), hitAndCancelled());
        ModConfigs.CLIENT.enableDamageNumbers.set(true);
        ModConfigs.CLIENT.enableNoEffectActionBar.set(false);
        assertEquals(List.of(1, 0), hitAndCancelled());
    }

    @Test
    void aCategoryCanBeHiddenOrRecoloured() {
        // With physical hidden, only the magic hit shows, in the set colour 0x123456.
        ModConfigs.CLIENT.enablePhysicalCategory.set(false);
        ModConfigs.CLIENT.colorMagic.set(0x123456);
        game.player.m_5706_(zombie);
        zombie.m_6469_(new EntityDamageSource("indirectMagic", game.player).m_19389_(), 2.0F);
        game.ticks(1);
        assertEquals(List.of("2 #123456"), game.numbers());
    }

    @Test
    void eachDebugSwitchLogsItsOwnLines() {
        Map<ForgeConfigSpec.BooleanValue, String> lines = Map.of(
                ModConfigs.COMMON.debugAttackTracking, "result=SUCCESS category=physical",
                ModConfigs.COMMON.debugAttackAttemptMapping, "attempt->outcome attack=",
                ModConfigs.COMMON.debugHitDamageClassification, "hit attacker=Rimuru target=Zombie finalDamage=1.0",
                ModConfigs.COMMON.debugDeepTensuraDamageDump, "deepDump sourceClass=net.minecraft.world.damagesource.EntityDamageSource");
        // System.err is swapped for a buffer for each flag, and the finally block restores it even
        // when an assertion fails.
        PrintStream err = System.err;
        try {
            for (var flag : lines.keySet()) {
                ByteArrayOutputStream log = new ByteArrayOutputStream();
                System.setErr(new PrintStream(log, true));
                flag.set(true);
                hitAndCancelled();
                flag.set(false);
                for (var line : lines.entrySet()) {
                    // With a flag on, its own line must appear and every other flag's line must
                    // not, so each line belongs to exactly one flag.
                    assertEquals(line.getKey() == flag, log.toString().contains(line.getValue()), line.getValue() + " in\n" + log);
                }
            }
        } finally {
            System.setErr(err);
        }
    }
}
