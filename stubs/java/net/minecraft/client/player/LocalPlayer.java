// Stand-in for Minecraft 1.19.2's LocalPlayer: keeps the messages it was shown.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final List<Shown> shown = new ArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /**
     * Only records it; the game displays it in chat or action bar.
     */
    public void m_5661_(Component message, boolean actionBar) {
        shown.add(new Shown(message, actionBar));
    }

    public record Shown(Component message, boolean actionBar) {
    }
}
