// Stand-in for Minecraft 1.19.2's AbstractWidget: position, size, message, active; a left click inside an
// active widget calls onClick.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Widget, GuiEventListener {
    public int f_93620_;
    public int f_93621_;
    protected int f_93618_;
    protected int f_93619_;
    public boolean f_93623_ = true;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_5711_() {
        return f_93618_;
    }

    public int m_93694_() {
        return f_93619_;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    /**
     * Draws only the centred message, with no texture, shadow or alpha, unlike the game's widget,
     * which also draws its background.
     */
    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        String text = message.getString();
        font.m_92883_(poseStack, text, f_93620_ + (f_93618_ - font.m_92895_(text)) / 2.0F, f_93621_ + (f_93619_ - 8) / 2.0F,
                f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No visibility check and no click sound here, unlike the game's widget.
        if (!f_93623_ || button != 0 || mouseX < f_93620_ || mouseY < f_93621_
                || mouseX >= f_93620_ + f_93618_ || mouseY >= f_93621_ + f_93619_) {
            return false;
        }
        m_5716_(mouseX, mouseY);
        return true;
    }

    public void m_5716_(double mouseX, double mouseY) {
    }
}
