// Stand-in for FML's mod loading: constructs an @Mod class as FML does and posts lifecycle events to the
// mod bus. Plain names: FML itself can't run here.
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ModLoader {
    private ModLoader() {
    }

    public static Object constructMod(Class<?> modClass) throws ReflectiveOperationException {
        ModList.get().add(modClass.getAnnotation(Mod.class).value());
        return modClass.getConstructor().newInstance();
    }

    public static void postEvent(Event event) {
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
    }

    /** Posts FMLCommonSetupEvent, then runs the work it queued, as on the main thread. */
    public static void commonSetup() {
        FMLCommonSetupEvent event = new FMLCommonSetupEvent();
        postEvent(event);
        event.runEnqueuedWork();
    }
}
