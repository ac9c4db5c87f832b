/*
 * Declares the mod's Forge config schemas and holds the live values that the rest of the mod
 * reads. A static initializer builds one spec per side by running the Common and Client
 * constructors against a ForgeConfigSpec builder. Each constructor defines its entries in order
 * inside pushed sections, and that order fixes their TOML key paths. TensuraCombatHud registers
 * the two specs. Callers then read current values through the public fields or, on the client,
 * through colorFor and enabledFor keyed by DamageCategory.
 */
package com.raldara.tensuracombathud.config;

import com.raldara.tensuracombathud.damage.DamageCategory;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class ModConfigs {
    public static final Common COMMON;
    public static final ForgeConfigSpec COMMON_SPEC;

    public static final Client CLIENT;
    public static final ForgeConfigSpec CLIENT_SPEC;

    static {
        // configure passes a fresh builder to the constructor and returns the built object paired
        // with the finished spec. The fields of that object can only be read once the spec has
        // been registered and its file loaded.
        Pair<Common, ForgeConfigSpec> commonPair = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = commonPair.getLeft();
        COMMON_SPEC = commonPair.getRight();

        Pair<Client, ForgeConfigSpec> clientPair = new ForgeConfigSpec.Builder().configure(Client::new);
        CLIENT = clientPair.getLeft();
        CLIENT_SPEC = clientPair.getRight();
    }

    private ModConfigs() {
    }

    /**
     * Entries for both sides, all placed under the common section.
     */
    public static final class Common {
        /**
         * Every ForgeEvents handler reads this first, and when it is false they return before
         * touching AttackTracker or the catalog.
         */
        public final ForgeConfigSpec.BooleanValue enableMod;

        /**
         * Four debug switches, each defaulting to false.
         */
        public final ForgeConfigSpec.BooleanValue debugAttackTracking;
        public final ForgeConfigSpec.BooleanValue debugAttackAttemptMapping;
        public final ForgeConfigSpec.BooleanValue debugHitDamageClassification;
        public final ForgeConfigSpec.BooleanValue debugDeepTensuraDamageDump;

        public final ForgeConfigSpec.BooleanValue enableServerCombatFeedbackPackets;
        /**
         * The accepted range is 1 to 200 with a default of 30, and Forge corrects file values
         * outside that range.
         */
        public final ForgeConfigSpec.IntValue maxDamageNumbersPerPlayerPerTick;

        private Common(ForgeConfigSpec.Builder builder) {
            // Every push must be matched by a pop before the constructor returns, or later entries
            // end up nested in the wrong section. This section closes at the pop below.
            builder.comment("Common (both sides) configuration").push("common");
            this.enableMod = builder
                    .comment("Placeholder flag; does nothing yet.")
                    .define("enableMod", true);

            this.debugAttackTracking = builder
                    .comment("Logs player attack attempts and outcomes on the server.")
                    .define("debugAttackTracking", false);
            this.debugAttackAttemptMapping = builder
                    .comment("Logs AttackEntityEvent attempts and how they map to later outcomes.")
                    .define("debugAttackAttemptMapping", false);
            this.debugHitDamageClassification = builder
                    .comment("Logs player hit damage source details and inferred DamageCategory.")
                    .define("debugHitDamageClassification", false);
            this.debugDeepTensuraDamageDump = builder
                    .comment("Logs deep Tensura damage resolution details (source class, resolved ids, and reflection candidates).")
                    .define("debugDeepTensuraDamageDump", false);

            this.enableServerCombatFeedbackPackets = builder
                    .comment("If true, the server sends combat feedback packets to clients.")
                    .define("enableServerCombatFeedbackPackets", true);
            this.maxDamageNumbersPerPlayerPerTick = builder
                    .comment("Rate limit for combat feedback packets per player per tick (server-side send).")
                    .defineInRange("maxDamageNumbersPerPlayerPerTick", 30, 1, 200);

            builder.pop();
        }
    }

    /**
     * Client-only entries under the client section, with three nested sections for feedback
     * options, per-category toggles and per-category colors.
     */
    public static final class Client {
        public final ForgeConfigSpec.BooleanValue enableHud;
        public final ForgeConfigSpec.IntValue hudScalePercent;

        public final ForgeConfigSpec.BooleanValue enableCombatFeedback;
        public final ForgeConfigSpec.BooleanValue enableDamageNumbers;
        public final ForgeConfigSpec.BooleanValue enableNoEffectActionBar;
        public final ForgeConfigSpec.IntValue maxFloatingNumbersPerTick;
        public final ForgeConfigSpec.IntValue noEffectMessageCooldownTicks;

        public final ForgeConfigSpec.BooleanValue enablePhysicalCategory;
        public final ForgeConfigSpec.BooleanValue enableProjectileCategory;
        public final ForgeConfigSpec.BooleanValue enableMagicCategory;
        public final ForgeConfigSpec.BooleanValue enableFireCategory;
        public final ForgeConfigSpec.BooleanValue enableExplosionCategory;
        public final ForgeConfigSpec.BooleanValue enableTensuraCategory;
        public final ForgeConfigSpec.BooleanValue enableUnknownCategory;

        public final ForgeConfigSpec.IntValue colorPhysical;
        public final ForgeConfigSpec.IntValue colorProjectile;
        public final ForgeConfigSpec.IntValue colorMagic;
        public final ForgeConfigSpec.IntValue colorFire;
        public final ForgeConfigSpec.IntValue colorExplosion;
        public final ForgeConfigSpec.IntValue colorTensura;
        public final ForgeConfigSpec.IntValue colorUnknown;

        private Client(ForgeConfigSpec.Builder builder) {
            builder.comment("Client-only configuration").push("client");

            this.enableHud = builder
                    .comment("Placeholder flag; does nothing yet.")
                    .define("enableHud", true);
            // The accepted range is 25 to 200 with a default of 100.
            this.hudScalePercent = builder
                    .comment("Placeholder scale value; does nothing yet.")
                    .defineInRange("hudScalePercent", 100, 25, 200);

            // These entries carry no per-entry comment, and their keys become
            // client.combatFeedback plus the entry name, for example
            // client.combatFeedback.enableDamageNumbers.
            builder.comment("Combat feedback (purely visual).").push("combatFeedback");
            this.enableCombatFeedback = builder.define("enableCombatFeedback", true);
            this.enableDamageNumbers = builder.define("enableDamageNumbers", true);
            this.enableNoEffectActionBar = builder.define("enableNoEffectActionBar", true);
            this.maxFloatingNumbersPerTick = builder.defineInRange("maxFloatingNumbersPerTick", 30, 1, 200);
            // Zero is allowed here, unlike maxFloatingNumbersPerTick, whose range starts at 1.
            this.noEffectMessageCooldownTicks = builder.defineInRange("noEffectMessageCooldownTicks", 10, 0, 200);
            builder.pop();

            // The same seven keys are reused in the colors section below. This works only because
            // each set sits in its own pushed section.
            builder.comment("Enable/disable feedback per damage category.").push("damageCategoryEnabled");
            this.enablePhysicalCategory = builder.define("physical", true);
            this.enableProjectileCategory = builder.define("projectile", true);
            this.enableMagicCategory = builder.define("magic", true);
            this.enableFireCategory = builder.define("fire", true);
            this.enableExplosionCategory = builder.define("explosion", true);
            this.enableTensuraCategory = builder.define("tensura", true);
            this.enableUnknownCategory = builder.define("unknown", true);
            builder.pop();

            // Each range tops out at 0x00FFFFFF (16777215), the largest 24-bit value, so no alpha
            // byte can be stored. Defaults come from each DamageCategory constant's
            // defaultColorRgb.
            builder.comment("Default colors (RGB hex without 0x prefix) for each damage category.").push("damageCategoryColors");
            this.colorPhysical = builder.defineInRange("physical", DamageCategory.PHYSICAL.defaultColorRgb(), 0, 0x00FFFFFF);
            this.colorProjectile = builder.defineInRange("projectile", DamageCategory.PROJECTILE.defaultColorRgb(), 0, 0x00FFFFFF);
            this.colorMagic = builder.defineInRange("magic", DamageCategory.MAGIC.defaultColorRgb(), 0, 0x00FFFFFF);
            this.colorFire = builder.defineInRange("fire", DamageCategory.FIRE.defaultColorRgb(), 0, 0x00FFFFFF);
            this.colorExplosion = builder.defineInRange("explosion", DamageCategory.EXPLOSION.defaultColorRgb(), 0, 0x00FFFFFF);
            this.colorTensura = builder.defineInRange("tensura", DamageCategory.TENSURA.defaultColorRgb(), 0, 0x00FFFFFF);
            this.colorUnknown = builder.defineInRange("unknown", DamageCategory.UNKNOWN.defaultColorRgb(), 0, 0x00FFFFFF);
            builder.pop();

            // Closes the outer client section pushed at the start of the constructor.
            builder.pop();
        }

        /**
         * Reads the configured value on every call, so reloaded colors apply without caching. The
         * switch has no default, so a DamageCategory constant added without a case here fails to
         * compile, and a null category throws NullPointerException.
         */
        public int colorFor(DamageCategory cat) {
            return switch (cat) {
                case PHYSICAL -> colorPhysical.get();
                case PROJECTILE -> colorProjectile.get();
                case MAGIC -> colorMagic.get();
                case FIRE -> colorFire.get();
                case EXPLOSION -> colorExplosion.get();
                case TENSURA -> colorTensura.get();
                case UNKNOWN -> colorUnknown.get();
            };
        }

        /**
         * Uses the same mapping as colorFor but for the per-category toggles, and it has the same
         * no-default and null behavior. Keep both switches in step with DamageCategory.
         */
        public boolean enabledFor(DamageCategory cat) {
            return switch (cat) {
                case PHYSICAL -> enablePhysicalCategory.get();
                case PROJECTILE -> enableProjectileCategory.get();
                case MAGIC -> enableMagicCategory.get();
                case FIRE -> enableFireCategory.get();
                case EXPLOSION -> enableExplosionCategory.get();
                case TENSURA -> enableTensuraCategory.get();
                case UNKNOWN -> enableUnknownCategory.get();
            };
        }
    }
}
