// Stand-in for FML's ModLoadingContext: registerConfig loads (or creates) the TOML file under the config
// folder at once; a CLIENT config is loaded on the physical client only.
package net.minecraftforge.fml;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        if (type != ModConfig.Type.CLIENT || FMLEnvironment.dist == Dist.CLIENT) {
            spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
        }
    }
}
