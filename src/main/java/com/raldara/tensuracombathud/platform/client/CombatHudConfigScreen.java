/*
 * Builds an options screen for the combat HUD. Two toggle buttons and two integer sliders write
 * straight into ModConfigs.CLIENT. A list of damage-type ids drives a side panel that edits each
 * type's enabled state and RGB colour through ClientDamageTypeSettings. Clicking an entry stores
 * its id in selectedDamageType and calls updateTypeControls, which syncs the panel from the stored
 * settings; slider drags then write colour changes back for that id. Each frame draws the widgets,
 * then the panel text, then any tooltip an entry queued during that same pass.
 */
package com.raldara.tensuracombathud.platform.client;

import com.raldara.tensuracombathud.config.ModConfigs;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class CombatHudConfigScreen extends Screen {
    /**
     * Screen restored by m_7379_, which the Done button calls.
     */
    private final Screen parent;

    private DamageTypeList damageTypeList;
    /**
     * Null until an entry is clicked; while null, the panel controls are switched off and the
     * colour handlers do nothing.
     */
    private ResourceLocation selectedDamageType;
    /**
     * Set by a hovered entry during the list's render, drawn at the end of m_6305_, and cleared at
     * the start of each frame.
     */
    private Component pendingListTooltip;
    private int pendingTooltipX;
    private int pendingTooltipY;
    private Button enableTypeButton;
    private RgbSlider redSlider;
    private RgbSlider greenSlider;
    private RgbSlider blueSlider;
    private Button resetColorButton;

    public CombatHudConfigScreen(Screen parent) {
        super(Component.m_237115_("screen.tensura_combat_hud.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Two 150-wide columns with a 10-pixel gap span centerX - 155 to centerX + 155; for a
        // width of 480, leftX is 85 and rightX is 245.
        int centerX = this.f_96543_ / 2;
        int y = 28;
        int leftX = centerX - 155;
        int rightX = centerX + 5;

        this.m_142416_(toggleButton(
                leftX,
                y,
                150,
                Component.m_237115_("screen.tensura_combat_hud.show_damage_numbers"),
                ModConfigs.CLIENT.enableDamageNumbers.get(),
                value -> ModConfigs.CLIENT.enableDamageNumbers.set(value)
        ));
        this.m_142416_(toggleButton(
                rightX,
                y,
                150,
                Component.m_237115_("screen.tensura_combat_hud.show_no_effect_messages"),
                ModConfigs.CLIENT.enableNoEffectActionBar.get(),
                value -> ModConfigs.CLIENT.enableNoEffectActionBar.set(value)
        ));

        y += 24;
        // Each 310-wide slider spans both columns from leftX; this per-tick limit ranges from 1 to
        // 200, while the cooldown slider below allows 0.
        this.m_142416_(new IntSlider(
                leftX,
                y,
                310,
                20,
                "screen.tensura_combat_hud.per_tick_limit",
                ModConfigs.CLIENT.maxFloatingNumbersPerTick.get(),
                1,
                200,
                value -> ModConfigs.CLIENT.maxFloatingNumbersPerTick.set(value)
        ));

        y += 22;
        this.m_142416_(new IntSlider(
                leftX,
                y,
                310,
                20,
                "screen.tensura_combat_hud.message_cooldown",
                ModConfigs.CLIENT.noEffectMessageCooldownTicks.get(),
                0,
                200,
                value -> ModConfigs.CLIENT.noEffectMessageCooldownTicks.set(value)
        ));

        int listTop = y + 30;
        // The list fills the height between the panel header and a 36-pixel strip kept for the
        // Done button.
        int listBottom = this.f_96544_ - 36;
        int listWidth = 200;
        this.damageTypeList = new DamageTypeList(this.f_96541_, listWidth, listBottom - listTop, listTop, listBottom, 18);
        this.m_142416_(this.damageTypeList);

        // The panel sits 10 pixels right of the list and stretches to 10 pixels from the screen's
        // right edge; with width 480, panelX is 295 and panelWidth is 175.
        int panelX = leftX + listWidth + 10;
        int panelWidth = this.f_96543_ - panelX - 10;
        int panelY = listTop;

        this.enableTypeButton = new Button(panelX, panelY, panelWidth, 20,
                Component.m_237115_("screen.tensura_combat_hud.type_enable_select"), button -> {
                    if (this.selectedDamageType == null) {
                        return;
                    }
                    // The new state is the inverse of the stored one, and the label is then
                    // refreshed from the settings rather than flipped locally.
                    boolean next = !ClientDamageTypeSettings.isEnabled(this.selectedDamageType);
                    ClientDamageTypeSettings.setEnabled(this.selectedDamageType, next);
                    updateTypeControls();
                });
        this.m_142416_(this.enableTypeButton);

        panelY += 26;
        // Sliders start at 0 and updateTypeControls moves them to the selected colour; the index
        // 0, 1 or 2 picks red, green or blue in setSelectedColorComponent.
        this.redSlider = new RgbSlider(panelX, panelY, panelWidth, 20, "screen.tensura_combat_hud.color_r", 0, value -> setSelectedColorComponent(0, value));
        this.m_142416_(this.redSlider);
        panelY += 22;
        this.greenSlider = new RgbSlider(panelX, panelY, panelWidth, 20, "screen.tensura_combat_hud.color_g", 0, value -> setSelectedColorComponent(1, value));
        this.m_142416_(this.greenSlider);
        panelY += 22;
        this.blueSlider = new RgbSlider(panelX, panelY, panelWidth, 20, "screen.tensura_combat_hud.color_b", 0, value -> setSelectedColorComponent(2, value));
        this.m_142416_(this.blueSlider);

        panelY += 24;
        this.resetColorButton = new Button(panelX, panelY, panelWidth, 20, Component.m_237115_("screen.tensura_combat_hud.reset"), button -> {
            if (this.selectedDamageType == null) {
                return;
            }
            // Writes the default colour for the id, then re-reads it so the sliders jump to the
            // new value.
            ClientDamageTypeSettings.setColorRgb(this.selectedDamageType, ClientDamageTypeSettings.defaultColorRgb(this.selectedDamageType));
            updateTypeControls();
        });
        this.m_142416_(this.resetColorButton);

        this.m_142416_(new Button(centerX - 75, this.f_96544_ - 28, 150, 20, Component.m_237115_("screen.tensura_combat_hud.done"), button -> this.m_7379_()));

        // Must run after all five panel controls are assigned, because it dereferences each of
        // them.
        updateTypeControls();
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(this.parent);
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        // Cleared before super renders the widgets, so a tooltip queued by a hovered entry lasts
        // only for this frame.
        this.pendingListTooltip = null;
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);

        // These must match the layout built in m_7856_. panelX is leftX + listWidth + 10, and
        // panelY is listTop, which is 28 + 24 + 22 + 30 = 104. Change both places together. The
        // text goes below the reset button, which ends at panelY + 26 + 22 + 22 + 24 + 20 = 114.
        int panelX = this.f_96543_ / 2 - 155 + 200 + 10;
        int panelY = 104;
        this.f_96547_.m_92889_(poseStack, Component.m_237115_("screen.tensura_combat_hud.damage_types"), this.f_96543_ / 2 - 155, panelY - 12, 0xFFFFFF);

        if (this.selectedDamageType != null) {
            this.f_96547_.m_92883_(poseStack, this.selectedDamageType.toString(), panelX, panelY + 118, 0xA0A0A0);
            int rgb = ClientDamageTypeSettings.getColorRgb(this.selectedDamageType);
            // Masks to the low 24 bits and pads to six hex digits; 0xFF8000 prints as #FF8000 and
            // 0xFF prints as #0000FF.
            String hex = String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
            this.f_96547_.m_92889_(poseStack, Component.m_237110_("screen.tensura_combat_hud.color_hex_value", hex), panelX, panelY + 130, 0xA0A0A0);
        } else {
            this.f_96547_.m_92889_(poseStack, Component.m_237115_("screen.tensura_combat_hud.type_select_hint"), panelX, panelY + 118, 0xA0A0A0);
        }

        // Drawn last so the tooltip lies over the list and the panel text.
        if (this.pendingListTooltip != null) {
            this.m_96602_(poseStack, this.pendingListTooltip, this.pendingTooltipX, this.pendingTooltipY);
        }
    }

    /**
     * Called by a clicked entry; re-syncs the panel to the new id.
     */
    private void setSelected(ResourceLocation id) {
        this.selectedDamageType = id;
        updateTypeControls();
    }

    /**
     * Copies the stored settings into the panel without writing anything back: setValueFromInt
     * moves a slider without calling its handler, so reading colours here never changes them.
     */
    private void updateTypeControls() {
        boolean hasSelection = this.selectedDamageType != null;
        this.enableTypeButton.f_93623_ = hasSelection;
        this.redSlider.f_93623_ = hasSelection;
        this.greenSlider.f_93623_ = hasSelection;
        this.blueSlider.f_93623_ = hasSelection;
        this.resetColorButton.f_93623_ = hasSelection;

        // With no selection, the label falls back to the selection prompt and the sliders park at
        // 0.
        if (!hasSelection) {
            this.enableTypeButton.m_93666_(Component.m_237115_("screen.tensura_combat_hud.type_enable_select"));
            this.redSlider.setValueFromInt(0);
            this.greenSlider.setValueFromInt(0);
            this.blueSlider.setValueFromInt(0);
            return;
        }

        boolean enabled = ClientDamageTypeSettings.isEnabled(this.selectedDamageType);
        this.enableTypeButton.m_93666_(Component.m_237110_(
                "screen.tensura_combat_hud.type_enabled",
                Component.m_237115_(enabled ? "options.on" : "options.off")));

        int rgb = ClientDamageTypeSettings.getColorRgb(this.selectedDamageType);
        // Splits 0xRRGGBB into bytes; 0x336699 gives 51, 102 and 153.
        this.redSlider.setValueFromInt((rgb >> 16) & 0xFF);
        this.greenSlider.setValueFromInt((rgb >> 8) & 0xFF);
        this.blueSlider.setValueFromInt(rgb & 0xFF);
    }

    /**
     * Rebuilds the colour from the stored value, replacing one byte. With a stored 0x336699,
     * component 1 and value 200 yield 0x33C899. Any component other than 0, 1 or 2 writes the
     * colour back unchanged.
     */
    private void setSelectedColorComponent(int component, int value) {
        if (this.selectedDamageType == null) {
            return;
        }
        int rgb = ClientDamageTypeSettings.getColorRgb(this.selectedDamageType);
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        if (component == 0) {
            r = value;
        }
        if (component == 1) {
            g = value;
        }
        if (component == 2) {
            b = value;
        }
        ClientDamageTypeSettings.setColorRgb(this.selectedDamageType, ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));
    }

    /**
     * The click handler keeps no boolean of its own: it reads the current state from the label via
     * isOn, flips it, relabels the button, then passes the new value to the handler.
     */
    private static Button toggleButton(int x, int y, int width, Component label, boolean initialValue, ToggleHandler handler) {
        return new Button(x, y, width, 20, toggleLabel(label, initialValue), button -> {
            boolean next = !isOn(button.m_6035_());
            button.m_93666_(toggleLabel(label, next));
            handler.onToggle(next);
        });
    }

    private static Component toggleLabel(Component label, boolean value) {
        return Component.m_237110_(
                "screen.tensura_combat_hud.toggle",
                label,
                Component.m_237115_(value ? "options.on" : "options.off")
        );
    }

    // The toggle state is read back from the button label's trailing "on" text.
    private static boolean isOn(Component component) {
        String s = component.getString();
        String on = Component.m_237115_("options.on").getString();
        return s.endsWith(on);
    }

    /**
     * Only stores the tooltip; m_6305_ draws it after all other content.
     */
    private void setListTooltip(Component tooltip, int mouseX, int mouseY) {
        this.pendingListTooltip = tooltip;
        this.pendingTooltipX = mouseX;
        this.pendingTooltipY = mouseY;
    }

    private interface ToggleHandler {
        void onToggle(boolean value);
    }

    private interface IntHandler {
        void onChange(int value);
    }

    /**
     * Maps the slider position f_93577_, from 0 to 1, onto the int range [min, max], shows the
     * number in the label, and sends it to the handler from m_5697_.
     */
    private static final class IntSlider extends AbstractSliderButton {
        private final String translationKey;
        private final int min;
        private final int max;
        private final IntHandler handler;

        private IntSlider(int x, int y, int width, int height, String translationKey, int initialValue, int min, int max, IntHandler handler) {
            super(x, y, width, height, Component.m_237119_(), toSliderValue(initialValue, min, max));
            this.translationKey = translationKey;
            this.min = min;
            this.max = max;
            this.handler = handler;
            // The superclass got an empty label, so the number is set here at once.
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            this.m_93666_(Component.m_237110_(this.translationKey, this.getIntValue()));
        }

        @Override
        protected void m_5697_() {
            this.handler.onChange(this.getIntValue());
        }

        private int getIntValue() {
            // Rounds to the nearest step, then clamps; with min 1 and max 200, position 0.5 gives
            // 0.5 * 199 + 1 = 100.5, which rounds to 101.
            return Mth.m_14045_((int) Math.round(this.f_93577_ * (this.max - this.min) + this.min), this.min, this.max);
        }

        private static double toSliderValue(int value, int min, int max) {
            int clamped = Mth.m_14045_(value, min, max);
            // Guards the division below; a one-value range always sits at position 0.
            if (max == min) {
                return 0.0D;
            }
            // Clamps first so out-of-range config values map to the ends; 50 in [0, 200] gives
            // 0.25.
            return (double) (clamped - min) / (max - min);
        }
    }

    /**
     * Fixed 0 to 255 slider for one colour byte; setValueFromInt lets the screen move it without
     * firing the handler.
     */
    private static final class RgbSlider extends AbstractSliderButton {
        private final String translationKey;
        private final IntHandler handler;

        private RgbSlider(int x, int y, int width, int height, String translationKey, int initialValue, IntHandler handler) {
            super(x, y, width, height, Component.m_237119_(), initialValue / 255.0D);
            this.translationKey = translationKey;
            this.handler = handler;
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            this.m_93666_(Component.m_237110_(this.translationKey, this.getIntValue()));
        }

        @Override
        protected void m_5697_() {
            this.handler.onChange(this.getIntValue());
        }

        private int getIntValue() {
            // Position 0.5 gives 127.5, which rounds to 128.
            return Mth.m_14045_((int) Math.round(this.f_93577_ * 255.0D), 0, 255);
        }

        private void setValueFromInt(int v) {
            // Clamps to a byte before scaling, so 300 lands at position 1.0.
            this.f_93577_ = Mth.m_14045_(v, 0, 255) / 255.0D;
            this.m_5695_();
        }
    }

    /**
     * Holds only catalogue ids in the tensura namespace; the outer screen owns the selection state
     * and the tooltips.
     */
    private final class DamageTypeList extends ObjectSelectionList<DamageTypeEntry> {
        private DamageTypeList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
            // Gives m_93507_ the same x as leftX in m_7856_ and the damage-types header in
            // m_6305_.
            this.m_93507_(CombatHudConfigScreen.this.f_96543_ / 2 - 155);
            List<ResourceLocation> types = ClientDamageTypeCatalog.getSelectableKeys();
            for (ResourceLocation id : types) {
                // Skips null ids, ids whose m_135827_ is not "tensura", and ids with an empty
                // m_135815_; the rest keep the catalogue's order.
                if (id == null || !"tensura".equals(id.m_135827_()) || id.m_135815_().isEmpty()) {
                    continue;
                }
                this.m_7085_(new DamageTypeEntry(id));
            }
        }

        @Override
        public int m_5759_() {
            // Returns f_93388_ unchanged as the row width.
            return this.f_93388_;
        }

        @Override
        protected int m_5756_() {
            // The scrollbar sits at the list's own right edge, not at width / 2 + 124.
            return this.f_93392_ - 6;
        }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        // Clip list rendering to the list bounds in window pixel coordinates.
        double scale = this.f_93386_.m_91268_().m_85449_();
        int left = this.f_93393_;
        int top = this.f_93390_;
        int right = this.f_93392_;
        int bottom = this.f_93391_;
        // Start coordinates are floored and sizes are ceiled so partial pixels stay inside the
        // clip; with scale 2, left 10 and right 210, x is 20 and the width is 400.
        int scissorX = (int) Math.floor(left * scale);
        // Y is counted from the opposite edge by subtracting the scaled bottom from m_85442_; with
        // m_85442_ 480, scale 2 and bottom 200, it is 80.
        int scissorY = (int) Math.floor(this.f_93386_.m_91268_().m_85442_() - (bottom * scale));
        int scissorW = (int) Math.ceil((right - left) * scale);
        int scissorH = (int) Math.ceil((bottom - top) * scale);

            RenderSystem.m_69488_(scissorX, scissorY, scissorW, scissorH);
            super.m_6305_(poseStack, mouseX, mouseY, partialTick);
            // Paired with the call before super, so the clip covers only the list's own drawing.
            RenderSystem.m_69471_();
        }
    }

    /**
     * One row per id; a click selects the id both in the screen and in the list.
     */
    private final class DamageTypeEntry extends ObjectSelectionList.Entry<DamageTypeEntry> {
        private final ResourceLocation id;

        private DamageTypeEntry(ResourceLocation id) {
            this.id = id;
        }

        @Override
        public Component m_142172_() {
            return Component.m_237113_(this.id.toString());
        }

        @Override
        public void m_6311_(PoseStack poseStack, int index, int y, int x, int rowWidth, int rowHeight, int mouseX, int mouseY, boolean hovered, float partialTick) {
            boolean enabled = ClientDamageTypeSettings.isEnabled(this.id);
            // Disabled types are drawn grey.
            int color = enabled ? 0xFFFFFF : 0x777777;
            String full = this.id.toString();
            // Text starts at x + 2 and is cut to rowWidth - 6 pixels.
            int maxWidth = rowWidth - 6;
            String display = ellipsize(CombatHudConfigScreen.this.f_96547_, full, maxWidth);
            CombatHudConfigScreen.this.f_96547_.m_92883_(poseStack, display, x + 2, y + 2, color);
            // The full id is queued as a tooltip only when the row is hovered and the text was
            // actually shortened.
            if (hovered && !display.equals(full)) {
                CombatHudConfigScreen.this.setListTooltip(Component.m_237113_(full), mouseX, mouseY);
            }
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            CombatHudConfigScreen.this.setSelected(this.id);
            CombatHudConfigScreen.this.damageTypeList.m_6987_(this);
            // Returns true to claim the click.
            return true;
        }
    }

    /**
     * Fits text into maxWidth pixels. A zero or negative width yields an empty string, and text
     * that fits is returned whole. If even the ellipsis is too wide, the text is cut with no
     * marker. Otherwise, with maxWidth 100 and an ellipsis 9 wide, the text is cut at 91 and "..."
     * is appended.
     */
    private static String ellipsize(Font font, String text, int maxWidth) {
        if (maxWidth <= 0) {
            return "";
        }
        if (font.m_92895_(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        int ellipsisWidth = font.m_92895_(ellipsis);
        if (ellipsisWidth >= maxWidth) {
            return font.m_92834_(text, maxWidth);
        }
        String trimmed = font.m_92834_(text, maxWidth - ellipsisWidth);
        return trimmed + ellipsis;
    }
}
