/*
 * Forwards client-side Forge events to the shared client feedback object. Each client tick goes to
 * its tick handler, logging out clears it, and level rendering is passed on only at the
 * after-particles stage. The object is fetched and cast on every event, so
 * TensuraCombatHud.CLIENT_FEEDBACK must already hold a ClientFeedbackImpl when any of these events
 * fire.
 */
package com.raldara.tensuracombathud.platform.client;

import com.raldara.tensuracombathud.TensuraCombatHud;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class NeoClientEvents {
    private ClientFeedbackImpl feedback() {
        return (ClientFeedbackImpl) TensuraCombatHud.CLIENT_FEEDBACK;
    }

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        feedback().onClientTick(event);
    }

    @SubscribeEvent
    public void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        feedback().clear();
    }

    @SubscribeEvent
    public void render(RenderLevelStageEvent event) {
        // RenderLevelStageEvent fires for each render stage of a frame, so this filter limits
        // drawing to a single pass per frame.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            feedback().onRenderLevelStage(event);
        }
    }
}
