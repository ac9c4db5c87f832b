/*
 * Points Forge's game folder at a temporary directory, writes the mod's colour and enabled files
 * with bad entries, and checks that reading keeps the good entries, falls back for the bad ones
 * and writes the default colour back. It then checks how DamageAmountFormat shows NaN, negative,
 * rounded and very large amounts.
 */
package com.raldara.tensuracombathud.platform.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Settings files read leniently and repaired; the amount format's edge cases. */
class ClientSettingsRulesTest {
    @TempDir
    Path dir;

    @Test
    void settingsFilesAreReadLenientlyAndABadColourIsRepaired() throws Exception {
        // Setting the game folder first puts the config folder the settings read under the
        // temporary directory.
        FMLPaths.loadAbsolutePaths(dir);
        Path settings = Files.createDirectories(dir.resolve("config/tensura_combat_hud"));
        // "#12" is too short to be a colour, "1a2b3c" lacks the '#' yet reads as 0x1A2B3C, and an
        // object for tensura:c is no colour at all.
        Files.writeString(settings.resolve("damage_colors.json"), "{\"tensura:a\": \"#12\", \"tensura:b\": \"1a2b3c\", \"tensura:c\": {}}");
        // "TRUE" counts as true whatever its case, the number 1 as false, and the array leaves
        // tensura:c enabled.
        Files.writeString(settings.resolve("damage_enabled.json"), "{\"tensura:a\": \"TRUE\", \"tensura:b\": 1, \"tensura:c\": [true]}");
        ResourceLocation a = new ResourceLocation("tensura:a");

        assertEquals(0x1A2B3C, ClientDamageTypeSettings.getColorRgb(new ResourceLocation("tensura:b")));
        assertEquals(ClientDamageTypeSettings.defaultColorRgb(a), ClientDamageTypeSettings.getColorRgb(a));
        // The bad colour for tensura:a is written back to the file as its default in #RRGGBB form.
        assertTrue(Files.readString(settings.resolve("damage_colors.json"))
                .contains(String.format("\"tensura:a\": \"#%06X\"", ClientDamageTypeSettings.defaultColorRgb(a))));
        assertTrue(ClientDamageTypeSettings.isEnabled(a));
        assertFalse(ClientDamageTypeSettings.isEnabled(new ResourceLocation("tensura:b")));
        assertTrue(ClientDamageTypeSettings.isEnabled(new ResourceLocation("tensura:c")));
        int colour = ClientDamageTypeSettings.defaultColorRgb(new ResourceLocation("tensura:some_long_damage_type"));
        // Each of the red, green and blue bytes of a default colour must be at least 0x40.
        for (int shift : new int[] {0, 8, 16}) {
            assertTrue((colour >> shift & 0xFF) >= 0x40, Integer.toHexString(colour));
        }
    }

    @Test
    void amountsOutsideTheUsualRangeAreFormattedSafely() {
        // NaN and negatives show as 0, 0.999 rounds up to 1, 12.35 keeps one decimal as 12.4, and
        // 1.5e9 turns into exponent form with two decimals.
        assertEquals("0", DamageAmountFormat.format(Float.NaN));
        assertEquals("0", DamageAmountFormat.format(-3.0F));
        assertEquals("1", DamageAmountFormat.format(0.999F));
        assertEquals("12.4", DamageAmountFormat.format(12.35F));
        assertEquals("1.50e+09", DamageAmountFormat.format(1.5e9F));
    }
}
