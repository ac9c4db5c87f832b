// Stand-in for FML's ModList: the ids of the loaded mods.
package net.minecraftforge.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final List<String> mods = new CopyOnWriteArrayList<>();

    public static ModList get() {
        return INSTANCE;
    }

    /**
     * Gives mod id strings, where Forge's getMods gives mod info objects.
     */
    public List<String> getMods() {
        return mods;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }

    public void add(String modId) {
        mods.add(modId);
    }
}
