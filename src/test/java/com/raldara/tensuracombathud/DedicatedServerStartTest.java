/*
 * Starts without a client and checks that only server code runs. Feedback goes to ServerFeedback,
 * only the common config is written, and no key mapping is registered. No client class is loaded,
 * even after a hit that still lowers the target's health.
 */
package com.raldara.tensuracombathud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldara.tensuracombathud.platform.ServerFeedback;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1 on a dedicated server: ServerFeedback and no client code. */
class DedicatedServerStartTest {
    @TempDir
    Path dir;

    @Test
    void dedicatedServerRunsServerFeedbackAndNoClientCode() throws Exception {
        TestGame game = TestGame.dedicatedServer(dir);

        assertInstanceOf(ServerFeedback.class, TensuraCombatHud.CLIENT_FEEDBACK);
        assertTrue(Files.exists(dir.resolve("config/tensura_combat_hud-common.toml")));
        assertFalse(Files.exists(dir.resolve("config/tensura_combat_hud-client.toml")));
        List<KeyMapping> mappings = new ArrayList<>();
        // Posting the event with a fresh list shows that no listener adds a key.
        ModLoader.postEvent(new RegisterKeyMappingsEvent(mappings));
        assertEquals(List.of(), mappings);
        assertFalse(isLoaded("com.raldara.tensuracombathud.platform.client.ClientFeedbackImpl"));

        // The server side still tracks a hit; the packet has no client to reach.
        LivingEntity zombie = game.spawn("Zombie");
        game.player.m_5706_(zombie);
        game.ticks(3);
        // One hit at the damage StartTest shows as 1 leaves 19 of 20 health.
        assertEquals(19.0F, zombie.m_21223_());
        assertFalse(isLoaded("net.minecraft.client.Minecraft"));
    }

    private static boolean isLoaded(String className) throws Exception {
        // findLoadedClass only reports classes the loader already holds, so the check never loads
        // the class, as Class.forName would.
        var find = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
        find.setAccessible(true);
        return find.invoke(DedicatedServerStartTest.class.getClassLoader(), className) != null;
    }
}
