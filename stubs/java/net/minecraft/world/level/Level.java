// Stand-in for Minecraft 1.19.2's Level: client flag, game time and entity lookup by id.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public abstract class Level {
    public final boolean f_46443_;
    private final Map<Integer, Entity> entities = new HashMap<>();
    private long gameTime;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** Advances the game time by one tick. */
    public void tickTime() {
        gameTime++;
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    public boolean m_7967_(Entity entity) {
        entity.f_19853_ = this;
        entities.put(entity.m_19879_(), entity);
        return true;
    }
}
