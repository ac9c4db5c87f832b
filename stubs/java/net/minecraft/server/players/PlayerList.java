// Stand-in for Minecraft 1.19.2's PlayerList: the players by UUID; a joining player is logged in.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new HashMap<>();

    public ServerPlayer m_11259_(UUID uuid) {
        return players.get(uuid);
    }

    /** Adds the player to its level and the list, then posts PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        player.f_19853_.m_7967_(player);
        players.put(player.m_20148_(), player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }
}
