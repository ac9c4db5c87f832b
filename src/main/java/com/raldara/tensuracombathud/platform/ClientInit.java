/*
 * Sets up the client side: it registers key bindings, a config key handler and client event
 * listeners, then logs a summary of the game environment. Each handler is a new instance
 * registered on the game bus, so calling init twice would register duplicates that both receive
 * events.
 */
package com.raldara.tensuracombathud.platform;

import com.raldara.tensuracombathud.TensuraCombatHud;
import com.raldara.tensuracombathud.platform.client.ClientConfigKeyHandler;
import com.raldara.tensuracombathud.platform.client.ModKeyBindings;
import com.raldara.tensuracombathud.platform.client.NeoClientEvents;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ClientInit {
    private ClientInit() {
    }

    /**
     * Client-only setup. Key bindings go on the mod event bus; the config key handler and the
     * client events go on the game event bus.
     */
    public static void init() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModKeyBindings.register(modEventBus);
        MinecraftForge.EVENT_BUS.register(new ClientConfigKeyHandler());
        MinecraftForge.EVENT_BUS.register(new NeoClientEvents());

        // Logs at info level the absolute, normalized game directory, the number of loaded mods
        // and whether a mod with id "tensura" is loaded. The completion line after it appears only
        // at debug level.
        TensuraCombatHud.LOGGER.info(
                "[{}] gameDirectory={} loadedMods={} tensuraLoaded={}",
                TensuraCombatHud.MOD_ID,
                FMLPaths.GAMEDIR.get().toAbsolutePath().normalize(),
                ModList.get().getMods().size(),
                ModList.get().isLoaded("tensura"));
        TensuraCombatHud.LOGGER.debug("[{}] Client init complete", TensuraCombatHud.MOD_ID);
    }
}
