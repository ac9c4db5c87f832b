// Stand-in for Minecraft 1.19.2's Entity: id, UUID, position, bounding-box height, name, level, server.
// Members the mod calls keep their SRG names; the others are plain names for the example's use.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public Level f_19853_;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final UUID uuid;
    private final float height;
    private Vec3 position = new Vec3(0, 0, 0);
    private Component name;
    private boolean invulnerable;

    public Entity(Level level, UUID uuid, float height, Component name) {
        this.f_19853_ = level;
        this.uuid = uuid;
        this.height = height;
        this.name = name;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public float m_20206_() {
        return height;
    }

    /**
     * Gives the name passed to the constructor, whereas the game gives a custom name if one is
     * set, else the entity type's name.
     */
    public Component m_7755_() {
        return name;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public MinecraftServer m_20194_() {
        return f_19853_ instanceof ServerLevel level ? level.m_7654_() : null;
    }
}
