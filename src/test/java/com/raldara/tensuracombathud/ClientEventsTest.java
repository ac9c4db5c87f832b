/*
 * Checks a number's life on the client. It rises 0.02 per tick, still exists after 29 ticks and is
 * gone after 30, and a logout empties the numbers and drops a note still waiting.
 */
package com.raldara.tensuracombathud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 11 and the client events: numbers rise each tick, draw once a frame, and logging out clears them. */
class ClientEventsTest {
    @TempDir
    Path dir;

    @Test
    void numbersRiseAndExpireAndLoggingOutClearsNumbersAndTheWaitingNote() throws Exception {
        TestGame game = TestGame.client(dir);
        LivingEntity zombie = game.spawn("Zombie");
        game.player.m_5706_(zombie);
        game.ticks(1);
        List<Font.Drawn> frame = game.frame(0, 0);
        assertEquals(1, frame.size());
        float y = frame.get(0).pose().m31();
        // The first frame sits above the spawn height of 64, plus fixed offsets and one tick's
        // 0.02 rise.
        assertEquals(64.0 + 1.95 + 0.5 + 0.02, y, 1e-4);
        game.ticks(1);
        assertEquals(0.02, game.frame(0, 0).get(0).pose().m31() - y, 1e-5);
        // After 1 + 1 + 27 = 29 ticks the number is still alive; the 30th tick removes it.
        game.ticks(27);
        assertEquals(1, game.numbers().size());
        game.ticks(1);
        assertEquals(List.of(), game.numbers());

        LivingEntity ward = game.spawn("Ward");
        MinecraftForge.EVENT_BUS.addListener((AttackEntityEvent e) -> e.setCanceled(e.getTarget() == ward));
        game.player.m_5706_(ward);
        // Both cancelled hits give notes, but only one shows and the other waits on the cooldown.
        // After the logout, that waiting note and the zombie's number must both be gone.
        game.player.m_5706_(ward);
        game.player.m_5706_(zombie);
        game.ticks(1);
        assertEquals(List.of("Physical: attack cancelled"), game.takeActionBar());
        assertEquals(1, game.numbers().size());
        game.client.logOut();
        game.client.f_91073_ = new ClientLevel();
        game.client.f_91074_ = game.localPlayer;
        assertEquals(List.of(), game.numbers());
        game.ticks(20);
        assertEquals(List.of(), game.takeActionBar());
    }
}
