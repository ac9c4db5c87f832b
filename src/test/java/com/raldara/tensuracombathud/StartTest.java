/*
 * Starts a physical client and checks several things. The written configs must have their
 * comments, ranges and defaults, and client feedback must be ClientFeedbackImpl. The only key
 * mapping must be the config key, and one hit must show as a number.
 */
package com.raldara.tensuracombathud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldara.tensuracombathud.platform.client.ClientFeedbackImpl;
import com.raldara.tensuracombathud.platform.client.ModKeyBindings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1 on the physical client: configs, key mapping, client events, the channel. */
class StartTest {
    @TempDir
    Path dir;

    @Test
    void clientStartWritesConfigsRegistersTheKeyAndShowsAHit() throws Exception {
        TestGame game = TestGame.client(dir);

        String common = Files.readString(dir.resolve("config/tensura_combat_hud-common.toml"));
        // These are matched as written text, with the tab-indented value under its comment line,
        // so the TOML's layout counts too.
        assertTrue(common.contains("#Logs player attack attempts and outcomes on the server.\n\tdebugAttackTracking = false"), common);
        assertTrue(common.contains("#Range: 1 ~ 200\n\tmaxDamageNumbersPerPlayerPerTick = 30"), common);
        String client = Files.readString(dir.resolve("config/tensura_combat_hud-client.toml"));
        assertTrue(client.contains("noEffectMessageCooldownTicks = 10"), client);
        assertInstanceOf(ClientFeedbackImpl.class, TensuraCombatHud.CLIENT_FEEDBACK);
        assertEquals(List.of(ModKeyBindings.OPEN_CONFIG), game.client.keyMappings);

        // ForgeEvents on the game bus, the channel's packets and the client events: a hit shows up.
        game.player.m_5706_(game.spawn("Zombie"));
        game.ticks(1);
        // With attackDamage left as TestGame sets it, the hit shows the amount 1.
        assertEquals(List.of("1 #E0E0E0"), game.numbers());
    }
}
