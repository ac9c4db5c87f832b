// Stand-in for Minecraft 1.19.2's AbstractSliderButton: a click sets the value from the mouse position,
// calls applyValue when it changed, then updateMessage.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0D, Math.min(1.0D, (mouseX - (f_93620_ + 4)) / (f_93618_ - 8)));
        if (old != f_93577_) {
            m_5697_();
        }
        m_5695_();
    }
}
