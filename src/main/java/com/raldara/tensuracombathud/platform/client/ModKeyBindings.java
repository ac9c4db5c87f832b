/*
 * Declares one key mapping, OPEN_CONFIG, under its own category, and adds it when
 * RegisterKeyMappingsEvent fires. register must be called with the mod event bus before that event
 * is posted; otherwise the listener is never attached and the key is not added.
 */
package com.raldara.tensuracombathud.platform.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ModKeyBindings {
    public static final String CATEGORY = "key.categories.tensura_combat_hud";
    public static final KeyMapping OPEN_CONFIG = new KeyMapping(
            "key.tensura_combat_hud.open_config",
            InputConstants.Type.KEYSYM,
            75,
            CATEGORY
    );

    private ModKeyBindings() {
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ModKeyBindings::onRegisterKeyMappings);
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CONFIG);
    }
}
