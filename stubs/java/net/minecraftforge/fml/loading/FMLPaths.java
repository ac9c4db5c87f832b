// Stand-in for FML's FMLPaths: folders under the game folder that a run chooses with loadAbsolutePaths.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path root;
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path gameDir) {
        root = gameDir;
    }

    public Path get() {
        return root.resolve(relative);
    }
}
