// Stand-in for Minecraft 1.19.2's Font. Every character is WIDTH pixels wide, and every draw is kept
// (text, colour, position, pose) so a run can read what the player sees.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Matrix4f;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

public class Font {
    public static final int WIDTH = 6;

    public final List<Drawn> drawn = new ArrayList<>();

    public int m_92895_(String text) {
        return text.length() * WIDTH;
    }

    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth) / WIDTH));
    }

    public int m_92883_(PoseStack poseStack, String text, float x, float y, int color) {
        return draw(text, x, y, color, poseStack.m_85850_().m_85861_());
    }

    public int m_92889_(PoseStack poseStack, Component text, float x, float y, int color) {
        return m_92883_(poseStack, text.getString(), x, y, color);
    }

    public int m_92811_(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                        MultiBufferSource buffers, boolean seeThrough, int backgroundColor, int packedLight) {
        return draw(text, x, y, color, pose);
    }

    private int draw(String text, float x, float y, int color, Matrix4f pose) {
        drawn.add(new Drawn(text, color, x, y, new Matrix4f(pose)));
        return (int) x + m_92895_(text);
    }

    /** One draw: colour as ARGB (alpha 0 counts as opaque, as in the game), pose as the matrix then in use. */
    public record Drawn(String text, int color, float x, float y, Matrix4f pose) {
    }
}
