/*
 * Sets up the client side of the combat HUD. It loads the client config, creates one
 * ClientFeedbackImpl and publishes it through TensuraCombatHud.CLIENT_FEEDBACK. It then routes
 * three packet types, every client tick, world rendering and disconnect into that single instance.
 * Each packet handler passes its payload to the client through execute instead of handling it
 * inline.
 */
package com.raldara.tensuracombathud.platform;

import com.raldara.tensuracombathud.TensuraCombatHud;
import com.raldara.tensuracombathud.config.ModConfigs;
import com.raldara.tensuracombathud.network.DamageFeedbackPacket;
import com.raldara.tensuracombathud.network.DamageTypeCatalogPacket;
import com.raldara.tensuracombathud.network.NoEffectPacket;
import com.raldara.tensuracombathud.platform.client.ClientFeedbackImpl;
import com.raldara.tensuracombathud.platform.client.CombatHudConfigScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class FabricClientInit implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The config is loaded first, before any receiver, key binding or event below is
        // registered.
        ModConfigs.CLIENT_SPEC.load(TensuraCombatHud.configDirectory().resolve("tensura_combat_hud-client.properties"));
        ClientFeedbackImpl feedback = new ClientFeedbackImpl();
        // Every handler below captures this same instance, so packets, ticks, rendering and
        // disconnect all share its state.
        TensuraCombatHud.CLIENT_FEEDBACK = feedback;
        ClientPlayNetworking.registerGlobalReceiver(DamageFeedbackPacket.TYPE, (payload, context) ->
                context.client().execute(() -> feedback.onDamageFeedback(payload)));
        ClientPlayNetworking.registerGlobalReceiver(NoEffectPacket.TYPE, (payload, context) ->
                context.client().execute(() -> feedback.onNoEffect(payload)));
        ClientPlayNetworking.registerGlobalReceiver(DamageTypeCatalogPacket.TYPE, (payload, context) ->
                context.client().execute(() -> feedback.onDamageTypeCatalog(payload)));
        // 75 is the GLFW key code for K
        class_304 open = KeyBindingHelper.registerKeyBinding(new class_304("key.tensura_combat_hud.open_config",
                class_3675.class_307.field_1668, 75, "key.categories.tensura_combat_hud"));
        // Feedback ticks on every client tick. The config screen opens only when field_1755 is
        // null and method_1436 reports the binding, and it gets null as its argument.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            feedback.onClientTick();
            if (client.field_1755 == null && open.method_1436()) {
                client.method_1507(new CombatHudConfigScreen(null));
            }
        });
        WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> feedback.render());
        // Clearing on disconnect drops the feedback state so that it does not carry into the next
        // connection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> feedback.clear());
    }
}
