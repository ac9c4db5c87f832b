/*
 * Drives the mod end to end on a physical client and prints what the player would see. It sets the
 * game folder, constructs and sets up the mod, registers its key, and adds listeners that cancel
 * or zero hits on chosen targets. It then joins a player, fights four targets, and prints every
 * drawn text, the action-bar lines and the written files. The two static fields are read by spawn,
 * ticks and frame, so main must set server and client before calling any of them.
 */
package example;

import com.github.manasmods.tensura.util.damage.TensuraDamageSource;
import com.github.manasmods.tensura.util.damage.TensuraDamageSources;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.raldara.tensuracombathud.TensuraCombatHud;
import com.raldara.tensuracombathud.platform.client.ClientDamageTypeCatalog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Does Forge's and the game's part, with the stand-ins in stubs/: loads the mod on a physical client,
 * starts an integrated server, plays a short fight, opens the settings with K, and prints what the
 * player sees. Usage: CombatHudExample [game folder] (default target/example-game).
 */
public final class CombatHudExample {
    private static MinecraftServer server;
    private static Minecraft client;

    public static void main(String[] args) throws Exception {
        // The folder is made absolute before FMLPaths takes it, so the later relativize of each
        // walked file yields a path inside it.
        Path gameDir = Path.of(args.length > 0 ? args[0] : "target/example-game").toAbsolutePath();
        FMLPaths.loadAbsolutePaths(gameDir);
        client = new Minecraft(new Window(1280, 720, 2.0));

        // Forge: the Tensura stand-in is on the class path, then the mod is constructed and set up.
        ModList.get().add("tensura");
        // Construction comes before commonSetup, and both come before the key mapping event. That
        // event fills client.keyMappings, the list StartTest expects to hold only the config key.
        ModLoader.constructMod(TensuraCombatHud.class);
        ModLoader.commonSetup();
        ModLoader.postEvent(new RegisterKeyMappingsEvent(client.keyMappings));

        // Another mod: wards one target against attacks and makes another shrug hits off.
        MinecraftForge.EVENT_BUS.addListener((LivingAttackEvent e) -> e.setCanceled(name(e.getEntity()).equals("Warded Knight")));
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> {
            if (name(e.getEntity()).equals("Slime")) {
                e.setAmount(0.0F);
            }
        });

        // The integrated server, the local player and a few targets.
        server = new MinecraftServer();
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Rimuru");
        ServerPlayer player = new ServerPlayer(server.m_129783_(), profile);
        // The connection takes Runnables, as CombatFeedbackTest shows with a plain list; giving it
        // the client routes this player's packets there.
        player.connection = client;
        client.f_91073_ = new ClientLevel();
        LocalPlayer localPlayer = new LocalPlayer(client.f_91073_, profile);
        client.f_91074_ = localPlayer;
        LivingEntity zombie = spawn("Zombie", false);
        LivingEntity knight = spawn("Warded Knight", false);
        LivingEntity slime = spawn("Slime", false);
        // Only the Spirit is invulnerable: its health stays unchanged, and its 'ignored
        // (invulnerable)' note comes two ticks after the other notes.
        LivingEntity spirit = spawn("Spirit", true);
        // The player joins after the targets exist, and one tick lets the join packets arrive
        // before the catalog is printed.
        server.m_6846_().placeNewPlayer(player);
        ticks(1);
        System.out.println("Damage types the client holds: " + ClientDamageTypeCatalog.getSelectableKeys());

        System.out.println("\n== The fight ==");
        // Going by CombatFeedbackTest's assertions, these amounts show as 7, 2.3, 0.13 and
        // 4.00e-03.
        for (float damage : new float[] {7.0F, 2.25F, 0.125F, 0.004F}) {
            player.attackDamage = damage;
            player.m_5706_(zombie);
        }
        zombie.m_6469_(new TensuraDamageSource(TensuraDamageSources.BLACK_FLAME, player, null, null), 3.5F);
        zombie.m_6469_(new TensuraDamageSource(TensuraDamageSources.GENERIC_MAGIC, player, "fire", null), 1.5F);
        // One tick delivers the hits to the client. The frame five ticks later shows each number
        // 0.10 higher, at 0.02 per tick as ClientEventsTest measures.
        ticks(1);
        frame();
        ticks(5);
        System.out.println("Five ticks later:");
        frame();

        player.attackDamage = 4.0F;
        player.m_5706_(knight);
        // Twelve ticks between hits outlast the default 10-tick note cooldown, so each of the
        // three notes is shown rather than only the newest.
        ticks(12);
        player.m_5706_(slime);
        ticks(12);
        player.m_5706_(spirit);
        ticks(12);
        System.out.println("Action bar:");
        localPlayer.shown.forEach(s -> System.out.println("  " + s.message().getString() + "  " + hex(s.message().m_7383_().color())));
        System.out.println("Damage types the client holds: " + ClientDamageTypeCatalog.getSelectableKeys());

        System.out.println("\n== K ==");
        // 75 is the GLFW key code for K. The key handler acts only in a client tick's END phase,
        // so one tick runs before the screen field is read.
        client.pressKey(75);
        ticks(1);
        System.out.println("Screen open: " + client.f_91080_.getClass().getSimpleName());
        frame();

        System.out.println("\nFiles in the game folder:");
        // Files.walk holds directories open until the stream is closed, hence the
        // try-with-resources; only regular files, such as the written configs, are listed.
        try (Stream<Path> files = Files.walk(gameDir)) {
            files.filter(Files::isRegularFile).forEach(f -> System.out.println("  " + gameDir.relativize(f)));
        }
    }

    private static LivingEntity spawn(String name, boolean invulnerable) {
        LivingEntity entity = new LivingEntity(server.m_129783_(), name);
        entity.m_6034_(3.0, 64.0, 0.0);
        entity.m_20331_(invulnerable);
        server.m_129783_().m_7967_(entity);
        return entity;
    }

    private static String name(LivingEntity entity) {
        return entity.m_7755_().getString();
    }

    /**
     * Each round ticks the server before the client. One round after a hit is what the tests wait
     * for before a number appears.
     */
    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer();
            client.tick();
        }
    }

    private static void frame() {
        Font font = client.f_91062_;
        // Drawn texts pile up in font.drawn across renders, so the list is cleared first and only
        // this frame's texts are printed.
        font.drawn.clear();
        // The mouse rests on the sixth row of the damage type list while the screen is open.
        client.render(client.m_91268_().m_85445_() / 2 - 150, 203);
        for (Font.Drawn d : font.drawn) {
            // A non-zero pose m31 marks a text placed in the world, and it is printed as that
            // height, the way the tests read it. Any other text prints its flat x and y.
            String where = d.pose().m31() != 0 ? String.format("at y=%.2f", d.pose().m31()) : String.format("at %.0f,%.0f", d.x(), d.y());
            // The unsigned shift >>> 24 yields the top byte as 0 to 255, where a signed shift
            // would print 255 as -1.
            System.out.printf("  drawn %-40s %s alpha %3d %s%n", '"' + d.text() + '"', hex(d.color()), d.color() >>> 24, where);
        }
    }

    private static String hex(Integer color) {
        // Masking to the low 24 bits drops alpha, so 0xFFE0E0E0 prints as #E0E0E0; a null colour
        // prints nothing.
        return color == null ? "" : String.format("#%06X", color & 0xFFFFFF);
    }
}
