// Stand-in for Minecraft 1.19.2's ObjectSelectionList: keeps its entries and the selected one, renders
// the rows inside its bounds, and passes a click left of the scrollbar to the entry under the mouse.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> implements Widget, GuiEventListener {
    protected final Minecraft f_93386_;
    protected final int f_93387_;
    protected int f_93388_;
    protected int f_93390_;
    protected int f_93391_;
    protected int f_93392_;
    protected int f_93393_;
    private final List<E> entries = new ArrayList<>();
    private E selected;

    protected ObjectSelectionList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
        this.f_93386_ = minecraft;
        this.f_93388_ = width;
        this.f_93390_ = top;
        this.f_93391_ = bottom;
        this.f_93387_ = itemHeight;
        this.f_93393_ = 0;
        this.f_93392_ = width;
    }

    public void m_93507_(int left) {
        this.f_93393_ = left;
        this.f_93392_ = left + f_93388_;
    }

    protected int m_7085_(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public int m_5759_() {
        return 220;
    }

    /** The scrollbar's left edge; a click from there rightwards is the scrollbar's and selects no entry. */
    protected int m_5756_() {
        return f_93388_ / 2 + 124;
    }

    public void m_6987_(E entry) {
        this.selected = entry;
    }

    private int rowLeft() {
        return f_93393_ + f_93388_ / 2 - m_5759_() / 2 + 2;
    }

    private int rowTop(int index) {
        return f_93390_ + 4 + index * f_93387_;
    }

    /**
     * No scroll offset or header here, so rows start at top + 4 and drawing stops at the first row
     * that does not fit whole, where the game's list scrolls and clips; no background or scrollbar
     * is drawn.
     */
    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        int left = rowLeft();
        int width = m_5759_() - 4;
        for (int i = 0; i < entries.size(); i++) {
            int top = rowTop(i);
            if (top + f_93387_ > f_93391_) {
                break;
            }
            boolean hovered = mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + f_93387_;
            entries.get(i).m_6311_(poseStack, i, top, left, width, f_93387_ - 4, mouseX, mouseY, hovered, partialTick);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No scroll offset is applied here, and a hit sets no focus, unlike the game's list.
        int index = (int) Math.floor((mouseY - rowTop(0)) / f_93387_);
        if (mouseX < rowLeft() || mouseX >= rowLeft() + m_5759_() - 4 || mouseX >= m_5756_() || mouseY < f_93390_ || mouseY >= f_93391_
                || mouseY < rowTop(0) || index >= entries.size()) {
            return false;
        }
        return entries.get(index).m_6375_(mouseX, mouseY, button);
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract Component m_142172_();

        public abstract void m_6311_(PoseStack poseStack, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick);
    }
}
