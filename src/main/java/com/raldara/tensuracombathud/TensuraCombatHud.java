/*
 * Mod entry point that Forge constructs while loading mods. Its constructor registers both config
 * specs, the ForgeEvents listener and the client-only init, and picks a side-specific feedback
 * implementation. Network channel setup is deferred to the common setup event.
 */
package com.raldara.tensuracombathud;

import com.raldara.tensuracombathud.config.ModConfigs;
import com.raldara.tensuracombathud.network.ModNetwork;
import com.raldara.tensuracombathud.platform.ClientInit;
import com.raldara.tensuracombathud.platform.IClientFeedback;
import com.raldara.tensuracombathud.platform.ServerFeedback;
import com.raldara.tensuracombathud.platform.client.ClientFeedbackImpl;
import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(TensuraCombatHud.MOD_ID)
public final class TensuraCombatHud {
    public static final String MOD_ID = "tensura_combat_hud";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Chosen once, when the class loads: a physical client gets ClientFeedbackImpl and a dedicated
     * server gets ServerFeedback. The nested suppliers keep the client class from being loaded on
     * a server.
     */
    public static final IClientFeedback CLIENT_FEEDBACK = DistExecutor.unsafeRunForDist(
            () -> ClientFeedbackImpl::new,
            () -> ServerFeedback::new
    );

    public TensuraCombatHud() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::commonSetup);

        // File names come from MOD_ID, giving tensura_combat_hud-common.toml and
        // tensura_combat_hud-client.toml.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ModConfigs.COMMON_SPEC, MOD_ID + "-common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ModConfigs.CLIENT_SPEC, MOD_ID + "-client.toml");

        // Game events go to the Forge bus, not to modBus. ClientInit.init runs only on the client
        // dist.
        MinecraftForge.EVENT_BUS.register(new ForgeEvents());
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> ClientInit::init);

        LOGGER.info("Tensura Combat HUD loaded");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs ModNetwork.init on the main thread after the parallel setup phase, so
        // channel registration does not race other mods.
        event.enqueueWork(ModNetwork::init);
    }
}
