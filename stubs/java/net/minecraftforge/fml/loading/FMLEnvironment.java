// Stand-in for FML's FMLEnvironment: the physical side this run plays (a run sets it before the mod loads).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
