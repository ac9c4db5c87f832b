/*
 * Walks the settings screen with the same input a player gives. K opens it, and each toggle and
 * slider changes its config value and the client TOML. The damage-type list cuts long ids and
 * shows a hover tooltip. Picking a type enables its controls, whose edits reach the two JSON
 * files, and Done closes the screen. The helpers find a widget by the start of its label and press
 * a point inside it through m_6375_, asserting that each press is handled.
 */
package com.raldara.tensuracombathud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldara.tensuracombathud.config.ModConfigs;
import com.raldara.tensuracombathud.platform.client.ClientDamageTypeCatalog;
import com.raldara.tensuracombathud.platform.client.ClientDamageTypeSettings;
import com.raldara.tensuracombathud.platform.client.CombatHudConfigScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 8: K opens the settings, and every control keeps its change. */
class ConfigScreenTest {
    @TempDir
    Path dir;

    @Test
    void kOpensTheScreenAndEveryControlKeepsItsChange() throws Exception {
        TestGame game = TestGame.client(dir);
        // 75 is the GLFW key code for K, and the one tick runs the handler that opens the screen.
        game.client.pressKey(75);
        game.ticks(1);
        Screen screen = assertInstanceOf(CombatHudConfigScreen.class, game.client.f_91080_);
        Path clientToml = dir.resolve("config/tensura_combat_hud-client.toml");

        click(screen, "Damage Numbers: ON");
        click(screen, "No-Effect Messages: ON");
        assertFalse(ModConfigs.CLIENT.enableDamageNumbers.get());
        assertFalse(ModConfigs.CLIENT.enableNoEffectActionBar.get());
        click(screen, "Damage Numbers: OFF");
        assertTrue(ModConfigs.CLIENT.enableDamageNumbers.get());
        // The halfway point of Numbers per Tick gives 101 and the far end of the cooldown slider
        // gives 200, the values the TOML then holds.
        slide(screen, "Numbers per Tick: 30", 0.5);
        slide(screen, "Message Cooldown: 10 ticks", 1.0);
        widget(screen, "Numbers per Tick: 101");
        String toml = Files.readString(clientToml);
        assertTrue(toml.contains("enableDamageNumbers = true") && toml.contains("enableNoEffectActionBar = false"), toml);
        assertTrue(toml.contains("maxFloatingNumbersPerTick = 101") && toml.contains("noEffectMessageCooldownTicks = 200"), toml);

        // The damage type list: a long id is cut, with the full id as tooltip while hovered.
        List<ResourceLocation> types = ClientDamageTypeCatalog.getSelectableKeys();
        // row maps a list index to a y inside that row. Hovering there draws both the cut id,
        // ending in '...', and the full id as a tooltip.
        List<String> drawn = game.frame(170, row(types.indexOf(new ResourceLocation("tensura:spatial_severance_blade_strike"))))
                .stream().map(Font.Drawn::text).toList();
        assertTrue(drawn.contains("tensura:spatial_severance_bl...") && drawn.contains("tensura:spatial_severance_blade_strike"), drawn.toString());
        // At 0,0 nothing is hovered, so the full id must not be drawn.
        assertFalse(game.frame(0, 0).stream().anyMatch(d -> d.text().equals("tensura:spatial_severance_blade_strike")));

        ResourceLocation flame = new ResourceLocation("tensura:black_flame");
        int colour = ClientDamageTypeSettings.defaultColorRgb(flame);
        // Before a type is picked, the enabled toggle reads '-' and its f_93623_ flag is false.
        // Picking black_flame sets the Red slider's flag and labels it with colour >> 16, the red
        // byte of the default.
        assertFalse(widget(screen, "Enabled: -").f_93623_);
        assertTrue(screen.m_6375_(170, row(types.indexOf(flame)), 0));
        assertTrue(widget(screen, "Red: " + (colour >> 16)).f_93623_);
        // The selected id and its colour are drawn clear of the buttons and sliders.
        List<Font.Drawn> texts = game.frame(0, 0).stream().filter(d -> d.text().equals("tensura:black_flame") || d.text().startsWith("Colour: #")).toList();
        assertEquals(3, texts.size(), texts.toString());
        // Each text's box is taken as Font.WIDTH per character wide and 9 high; it must not meet
        // any widget's box.
        for (Font.Drawn d : texts) {
            assertTrue(widgets(screen).noneMatch(w -> d.x() < w.f_93620_ + w.m_5711_() && d.x() + d.text().length() * Font.WIDTH > w.f_93620_
                    && d.y() < w.f_93621_ + w.m_93694_() && d.y() + 9 > w.f_93621_), d.toString());
        }
        click(screen, "Enabled: ON");
        widget(screen, "Enabled: OFF");
        // Sliding Red to 0 leaves colour & 0xFFFF in the file. Reset Colour then restores the full
        // default and the Red label.
        slide(screen, "Red: ", 0.0);
        Path settings = dir.resolve("config/tensura_combat_hud");
        assertTrue(Files.readString(settings.resolve("damage_enabled.json")).contains("\"tensura:black_flame\": false"));
        assertTrue(Files.readString(settings.resolve("damage_colors.json")).contains(String.format("\"tensura:black_flame\": \"#%06X\"", colour & 0xFFFF)));
        click(screen, "Reset Colour");
        widget(screen, "Red: " + (colour >> 16));
        assertTrue(Files.readString(settings.resolve("damage_colors.json")).contains(String.format("\"tensura:black_flame\": \"#%06X\"", colour)));

        // A K press made while the settings are open does not reopen them after Done closes them.
        game.client.pressKey(75);
        click(screen, "Done");
        game.ticks(1);
        assertNull(game.client.f_91080_);

        Screen other = new Screen(Component.m_237113_("Inventory")) { };
        // A pending K press must not replace another open screen.
        game.client.pressKey(75);
        game.client.m_91152_(other);
        game.ticks(1);
        assertSame(other, game.client.f_91080_);
    }

    private static int row(int index) {
        // Rows are 18 pixels apart, so index 5 gives 104 + 4 + 90 + 5 = 203, the y the example's
        // mouse uses.
        return 104 + 4 + index * 18 + 5;
    }

    private static Stream<AbstractWidget> widgets(Screen screen) {
        return screen.m_6702_().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast);
    }

    /**
     * Returns the first widget whose label starts with labelStart and fails the test if none does,
     * so a wrong label or value shows up as an assertion.
     */
    private static AbstractWidget widget(Screen screen, String labelStart) {
        return widgets(screen).filter(w -> w.m_6035_().getString().startsWith(labelStart)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget " + labelStart));
    }

    private static void click(Screen screen, String label) {
        AbstractWidget w = widget(screen, label);
        assertTrue(screen.m_6375_(w.f_93620_ + w.m_5711_() / 2.0, w.f_93621_ + w.m_93694_() / 2.0, 0), label);
    }

    private static void slide(Screen screen, String label, double value) {
        AbstractWidget w = widget(screen, label);
        // The point leaves 4 pixels at each end, so values 0 and 1 land on the slider's two usable
        // ends.
        assertTrue(screen.m_6375_(w.f_93620_ + 4 + value * (w.m_5711_() - 8), w.f_93621_ + 1, 0), label);
    }
}
