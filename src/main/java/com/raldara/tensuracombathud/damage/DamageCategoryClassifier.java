/*
 * Maps a DamageSource to one DamageCategory for the HUD. classify lowercases the source's msg id
 * and also its damage type id, which it reads reflectively through typeHolder, unwrapKey and
 * location. A "tensura" substring in either string wins. Otherwise four boolean checks on the
 * source are tried in a fixed order. Anything left over is PHYSICAL, unless both strings are
 * empty.
 */
package com.raldara.tensuracombathud.damage;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;

/**
 * Best-effort damage classifier.
 *
 * <p>Vanilla classification is preserved (explosion / fire / projectile / magic), but additionally we try to detect
 * Tensura damage sources by msg id or damage type id containing {@code tensura}.</p>
 */
public final class DamageCategoryClassifier {
    private DamageCategoryClassifier() {
    }

    public static DamageCategory classify(DamageSource source) {
        if (source == null) {
            return DamageCategory.UNKNOWN;
        }

        String msgId = safeLower(source.m_19385_());
        String typeLocation = safeLower(bestEffortDamageTypeLocation(source).map(ResourceLocation::toString).orElse(""));

        // This check runs before the flag checks, so a tensura source that also sets one of those
        // flags still counts as TENSURA.
        if (msgId.contains("tensura") || typeLocation.contains("tensura")) {
            return DamageCategory.TENSURA;
        }
        // The order settles ties: a source for which several of these are true takes the first
        // match. For example, a source true for both m_19387_ and m_19384_ is MAGIC.
        if (source.m_19387_()) return DamageCategory.MAGIC;
        if (source.m_19360_()) return DamageCategory.PROJECTILE;
        if (source.m_19384_()) return DamageCategory.FIRE;
        if (source.m_19372_()) return DamageCategory.EXPLOSION;
        // Both strings empty means nothing identifies the source, so it gets UNKNOWN instead of
        // the PHYSICAL fallback.
        if (msgId.isEmpty() && typeLocation.isEmpty()) {
            return DamageCategory.UNKNOWN;
        }
        return DamageCategory.PHYSICAL;
    }

    public static Optional<ResourceLocation> bestEffortDamageTypeLocation(DamageSource source) {
        return tryGetDamageTypeLocation(source);
    }

    private static String safeLower(String value) {
        if (value == null) {
            return "";
        }
        return value.toLowerCase(Locale.ROOT);
    }

    private static Optional<ResourceLocation> tryGetDamageTypeLocation(DamageSource source) {
        // Reads typeHolder().unwrapKey().location() reflectively.
        try {
            // Any ReflectiveOperationException, such as a missing public method or an exception
            // thrown inside the invoked method, lands in the catch and yields an empty result.
            Method typeHolderMethod = source.getClass().getMethod("typeHolder");
            Object holder = typeHolderMethod.invoke(source);
            if (holder == null) {
                return Optional.empty();
            }
            Method unwrapKeyMethod = holder.getClass().getMethod("unwrapKey");
            Object optionalKey = unwrapKeyMethod.invoke(holder);
            // An absent key and a return value that is not an Optional both mean no id.
            if (!(optionalKey instanceof Optional<?> optional) || optional.isEmpty()) {
                return Optional.empty();
            }
            Object resourceKey = optional.get();
            Method locationMethod = resourceKey.getClass().getMethod("location");
            Object loc = locationMethod.invoke(resourceKey);
            if (loc instanceof ResourceLocation resourceLocation) {
                return Optional.of(resourceLocation);
            }
        } catch (ReflectiveOperationException ignored) {
            // No damage type id available.
        }
        return Optional.empty();
    }

}
