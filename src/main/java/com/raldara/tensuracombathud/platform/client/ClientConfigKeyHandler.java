package com.raldara.tensuracombathud.platform.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Opens the config screen when the config key is pressed. Registered on the game event bus by
 * ClientInit.
 */
public final class ClientConfigKeyHandler {
    /**
     * The click is only consumed while no screen is open, so a press made with another screen open
     * opens nothing.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ == null && ModKeyBindings.OPEN_CONFIG.m_90859_()) {
            mc.m_91152_(new CombatHudConfigScreen(null));
        }
    }
}
