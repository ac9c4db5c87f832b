// Stand-in for Mojang's RenderSystem; there is no renderer here, so it only keeps whether scissoring is on.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static boolean scissorEnabled;

    private RenderSystem() {
    }

    public static void m_69488_(int x, int y, int width, int height) {
        scissorEnabled = true;
    }

    public static void m_69471_() {
        scissorEnabled = false;
    }
}
