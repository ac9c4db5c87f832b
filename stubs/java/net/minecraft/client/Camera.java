// Stand-in for Minecraft 1.19.2's Camera: position and rotation.
package net.minecraft.client;

import com.mojang.math.Quaternion;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position = new Vec3(0, 0, 0);
    private final Quaternion rotation = new Quaternion();

    public Vec3 m_90583_() {
        return position;
    }

    public Quaternion m_90591_() {
        return rotation;
    }
}
