/*
 * Builds one small game for a test: Forge's side and game folder are set, the mod is constructed
 * and set up, then a server with one player named Rimuru is made, and on a client side also a
 * client with its own level and a local player sharing that profile. The constructor sets up the
 * mod, and on a client registers its key mappings, before any server or player exists, and it
 * places the player and runs one tick last. Tests then drive the game through ticks and spawn and
 * read back what the client drew or showed.
 */
package com.raldara.tensuracombathud;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

/** Does Forge's and the game's part, as the example does: one mod start per test JVM. */
final class TestGame {
    final MinecraftServer server;
    final Minecraft client;
    final ServerPlayer player;
    final LocalPlayer localPlayer;

    /**
     * Each field is set once here; on a dedicated server client and localPlayer stay null, so
     * frame, numbers and takeActionBar then throw NullPointerException and are for client games
     * only.
     */
    private TestGame(Dist dist, Path gameDir) throws Exception {
        FMLEnvironment.dist = dist;
        FMLPaths.loadAbsolutePaths(gameDir);
        // The 1280x720 window at GUI scale 2 gives a scaled screen of 640x360, and the Minecraft
        // constructor stores itself as the static instance that m_91087_ returns.
        client = dist == Dist.CLIENT ? new Minecraft(new Window(1280, 720, 2.0)) : null;
        ModLoader.constructMod(TensuraCombatHud.class);
        ModLoader.commonSetup();
        if (client != null) {
            // Key mappings the mod registers land in client.keyMappings, the list that the
            // client's pressKey clicks.
            ModLoader.postEvent(new RegisterKeyMappingsEvent(client.keyMappings));
        }
        server = new MinecraftServer();
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Rimuru");
        player = new ServerPlayer(server.m_129783_(), profile);
        if (client != null) {
            player.connection = client;
            client.f_91073_ = new ClientLevel();
            // The local player is made on the new client level with the same profile, so both
            // players share UUID and name.
            localPlayer = new LocalPlayer(client.f_91073_, profile);
            client.f_91074_ = localPlayer;
        } else {
            localPlayer = null;
        }
        server.m_6846_().placeNewPlayer(player);
        // One tick ends setup; on a client it also runs work queued through client.execute, since
        // client.tick drains its queue first.
        ticks(1);
    }

    static TestGame client(Path gameDir) throws Exception {
        return new TestGame(Dist.CLIENT, gameDir);
    }

    static TestGame dedicatedServer(Path gameDir) throws Exception {
        return new TestGame(Dist.DEDICATED_SERVER, gameDir);
    }

    LivingEntity spawn(String name) {
        LivingEntity entity = new LivingEntity(server.m_129783_(), name);
        entity.m_6034_(3.0, 64.0, 0.0);
        server.m_129783_().m_7967_(entity);
        return entity;
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // Within each tick the server runs before the client; a count of zero or less runs
            // nothing.
            server.tickServer();
            if (client != null) {
                client.tick();
            }
        }
    }

    /** Renders a frame and returns what was drawn in it. */
    List<Font.Drawn> frame(int mouseX, int mouseY) {
        // Clearing first leaves only this frame's draws in the list, and the copy keeps the result
        // unchanged when a later frame clears it again.
        client.f_91062_.drawn.clear();
        client.render(mouseX, mouseY);
        return List.copyOf(client.f_91062_.drawn);
    }

    /** The floating numbers drawn in one frame, as "text #RRGGBB". */
    List<String> numbers() {
        // The frame is rendered with the mouse at (0, 0), and the mask drops alpha: text "12"
        // drawn with 0xFF112233 becomes "12 #112233".
        return frame(0, 0).stream().map(d -> d.text() + String.format(" #%06X", d.color() & 0xFFFFFF)).toList();
    }

    /** The action-bar lines shown so far, as the player reads them; the list is emptied. */
    List<String> takeActionBar() {
        List<String> lines = localPlayer.shown.stream().filter(LocalPlayer.Shown::actionBar)
                .map(s -> s.message().getString()).toList();
        // This empties every shown entry, action-bar or not, though only action-bar lines were
        // returned.
        localPlayer.shown.clear();
        return lines;
    }
}
