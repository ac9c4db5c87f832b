/*
 * Sets up the mod's network channel and registers three message types that travel from server to
 * client. Each registration pairs a record's encode and decode with a handler here. That handler
 * moves the work onto the main thread and passes the packet to TensuraCombatHud.CLIENT_FEEDBACK. A
 * message can be sent or received only after init has registered it.
 */
package com.raldara.tensuracombathud.network;

import com.raldara.tensuracombathud.TensuraCombatHud;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    private ModNetwork() {
    }

    /**
     * Both sides accept a connection only when the peer reports this same version string, so
     * changing it makes builds with different values refuse each other.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Each registration increments this, so ids follow the call order in init: damage feedback 0,
     * no-effect 1, catalog 2. Reordering the calls changes the ids on the wire, and both sides
     * must run the same init.
     */
    private static int packetId = 0;

    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation(TensuraCombatHud.MOD_ID, "main"))
            .clientAcceptedVersions(version -> PROTOCOL_VERSION.equals(version))
            .serverAcceptedVersions(version -> PROTOCOL_VERSION.equals(version))
            .networkProtocolVersion(() -> PROTOCOL_VERSION)
            .simpleChannel();

    public static void init() {
        CHANNEL.registerMessage(
                packetId++,
                DamageFeedbackPacket.class,
                DamageFeedbackPacket::encode,
                DamageFeedbackPacket::decode,
                ModNetwork::handleDamageFeedback,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(
                packetId++,
                NoEffectPacket.class,
                NoEffectPacket::encode,
                NoEffectPacket::decode,
                ModNetwork::handleNoEffect,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(
                packetId++,
                DamageTypeCatalogPacket.class,
                DamageTypeCatalogPacket::encode,
                DamageTypeCatalogPacket::decode,
                ModNetwork::handleDamageTypeCatalog,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    private static void handleDamageFeedback(DamageFeedbackPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // enqueueWork defers the callback to the main game thread instead of running it on the
        // network thread that receives the packet.
        ctx.enqueueWork(() -> TensuraCombatHud.CLIENT_FEEDBACK.onDamageFeedback(msg));
        // Marks the packet as handled at once; the queued work runs later.
        ctx.setPacketHandled(true);
    }

    private static void handleNoEffect(NoEffectPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> TensuraCombatHud.CLIENT_FEEDBACK.onNoEffect(msg));
        ctx.setPacketHandled(true);
    }

    private static void handleDamageTypeCatalog(DamageTypeCatalogPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> TensuraCombatHud.CLIENT_FEEDBACK.onDamageTypeCatalog(msg));
        ctx.setPacketHandled(true);
    }
}
