// Stand-in for Forge's PacketDistributor (PLAYER only).
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> player);

    private final Function<T, ServerPlayer> receiver;

    private PacketDistributor(Function<T, ServerPlayer> receiver) {
        this.receiver = receiver;
    }

    /**
     * The supplier is called at once here, whereas Forge's PLAYER target calls it only when a
     * packet is sent.
     */
    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(receiver.apply(target.get()));
    }

    public record PacketTarget(ServerPlayer player) {
    }
}
