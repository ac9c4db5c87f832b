/*
 * Wraps NeoForge's ModConfigSpec so callers can build the HUD config through a thin Builder and
 * keep typed boolean and int handles to its values. A caller passes a factory to
 * Builder.configure. The factory pushes and pops sections, adds comments and defines values on one
 * shared delegate builder. The native spec is built only after the factory returns, and the caller
 * gets back its config object paired with the spec. nativeSpec exposes that spec, and save
 * forwards to the spec's own save.
 */
package com.raldara.tensuracombathud.config;

import java.util.function.Function;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class HudConfigSpec {
    private final ModConfigSpec spec;

    private HudConfigSpec(ModConfigSpec spec) {
        this.spec = spec;
    }

    public ModConfigSpec nativeSpec() {
        return spec;
    }

    public void save() {
        spec.save();
    }

    public static final class BooleanValue {
        final ModConfigSpec.BooleanValue value;

        BooleanValue(ModConfigSpec.BooleanValue value) {
            this.value = value;
        }

        public Boolean get() {
            return value.get();
        }

        public void set(boolean next) {
            value.set(next);
        }
    }

    public static final class IntValue {
        final ModConfigSpec.IntValue value;

        IntValue(ModConfigSpec.IntValue value) {
            this.value = value;
        }

        public Integer get() {
            return value.get();
        }

        public void set(int next) {
            value.set(next);
        }
    }

    public static final class Builder {
        final ModConfigSpec.Builder delegate = new ModConfigSpec.Builder();

        public Builder comment(String text) {
            delegate.comment(text);
            return this;
        }

        public Builder push(String key) {
            delegate.push(key);
            return this;
        }

        public Builder pop() {
            delegate.pop();
            return this;
        }

        public BooleanValue define(String key, boolean value) {
            return new BooleanValue(delegate.define(key, value));
        }

        /**
         * min and max are handed to the native builder, which uses them to bound the stored value;
         * the default passed as value is expected to fall inside them.
         */
        public IntValue defineInRange(String key, int value, int min, int max) {
            return new IntValue(delegate.defineInRange(key, value, min, max));
        }

        /**
         * The factory runs before build(), so every value it defines on this builder is part of
         * the built spec; values defined on the builder after configure returns are not in that
         * spec.
         */
        public <T> Pair<T, HudConfigSpec> configure(Function<Builder, T> factory) {
            T config = factory.apply(this);
            return Pair.of(config, new HudConfigSpec(delegate.build()));
        }
    }
}
