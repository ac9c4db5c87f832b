/*
 * Tracks player attacks on living entities on the server and tells the attacking player, by
 * network packet, whether each hit dealt damage or had no effect. Swings seen by onAttackEntity
 * queue short-lived attempts per attacker and target pair. The LivingAttack, LivingHurt and
 * LivingDamage handlers build or reuse an AttackContext for the same pair and, on cancellation or
 * final damage, send feedback and resolve the queued attempts. Attempts still unresolved after the
 * two-tick window are reported by cleanupAttempts, which onServerTick also runs at the end of
 * every server tick. A per-attacker, per-tick budget caps how many packets of either kind are
 * sent.
 */
package com.raldara.tensuracombathud.server.attack;

import com.raldara.tensuracombathud.TensuraCombatHud;
import com.raldara.tensuracombathud.config.ModConfigs;
import com.raldara.tensuracombathud.damage.DamageCategory;
import com.raldara.tensuracombathud.damage.DamageTypeCatalog;
import com.raldara.tensuracombathud.damage.TensuraDamageResolver;
import com.raldara.tensuracombathud.network.DamageFeedbackPacket;
import com.raldara.tensuracombathud.network.ModNetwork;
import com.raldara.tensuracombathud.network.NoEffectPacket;
import com.raldara.tensuracombathud.network.NoEffectReasons;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Static-only holder; the private constructor blocks instances. The three maps are plain HashMaps
 * with no locking, so every handler must be called from one thread.
 */
public final class AttackTracker {
    /**
     * Lifetime for contexts and attempts: an entry is kept while now minus its gameTime is at most
     * 2. One stamped at tick 100 survives ticks 101 and 102 and is dropped from tick 103 on.
     */
    private static final int CONTEXT_TTL_TICKS = 2;

    /**
     * Latest context per attacker and target pair. It is written by onLivingAttack or onLivingHurt
     * and removed once an outcome is sent, or by cleanupOld.
     */
    private static final Map<AttackKey, AttackContext> CONTEXTS = new HashMap<>();
    /**
     * Recent swings per attacker and target, oldest first, capped at four by trimDeque.
     * resolveAttempt pops from the back and cleanupAttempts expires from the front.
     */
    private static final Map<AttemptKey, ArrayDeque<AttackAttempt>> ATTEMPTS = new HashMap<>();
    /**
     * Per-attacker packet counter for the current tick, shared by damage and no-effect feedback.
     */
    private static final Map<UUID, FeedbackRateState> FEEDBACK_RATE = new HashMap<>();

    private AttackTracker() {
    }

    /**
     * Queues a swing attempt before any damage event exists. It guesses PHYSICAL and the
     * "minecraft:player" source, since no damage source is available yet.
     */
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer attacker)) {
            return;
        }
        if (attacker.f_19853_.f_46443_) {
            return;
        }
        if (!(event.getTarget() instanceof LivingEntity)) {
            return;
        }

        int targetId = event.getTarget().m_19879_();
        // Entity ids of zero or below are ignored; cleanupAttempts makes the same check before
        // reporting.
        if (targetId <= 0) {
            return;
        }

        long now = attacker.f_19853_.m_46467_();
        // Expired entries are swept before adding, so stale attempts for this pair are reported
        // before the new one joins the deque.
        cleanupOld(now);
        cleanupAttempts(now);
        cleanupFeedbackRate(now);

        AttemptKey key = new AttemptKey(attacker.m_20148_(), targetId);
        ArrayDeque<AttackAttempt> deque = ATTEMPTS.computeIfAbsent(key, ignored -> new ArrayDeque<>());
        deque.addLast(new AttackAttempt(
                attacker.m_20148_(),
                targetId,
                now,
                DamageCategory.PHYSICAL,
                "minecraft:player"
        ));
        // Keeps at most the four newest attempts. With a fifth swing queued, the oldest is dropped
        // silently, with no no-effect packet.
        trimDeque(deque);

        if (ModConfigs.COMMON.debugAttackAttemptMapping.get()) {
            TensuraCombatHud.LOGGER.info("[{}] attempt attack={} targetId={} tick={}", TensuraCombatHud.MOD_ID,
                    attacker.m_20148_(), targetId, now);
        }

        // A swing that is already cancelled gets immediate feedback. resolveAttempt then removes
        // the attempt just queued, because its gameTime equals now.
        if (event.isCanceled()) {
            sendNoEffect(
                    attacker,
                    safeParseResourceLocation("minecraft:player"),
                    DamageCategory.PHYSICAL,
                    NoEffectReasons.ATTACK_CANCELLED
            );
            resolveAttempt(attacker.m_20148_(), targetId, now, "CANCELLED");
        }
    }

    /**
     * Builds the context for a player-caused hit at the first damage stage, replacing any earlier
     * context for the same pair.
     */
    public static void onLivingAttack(LivingAttackEvent event) {
        LivingEntity target = event.getEntity();
        if (target.f_19853_.f_46443_) {
            return;
        }

        DamageSource source = event.getSource();
        ServerPlayer attacker = getServerPlayerAttacker(source);
        if (attacker == null) {
            return;
        }

        long now = target.f_19853_.m_46467_();
        cleanupOld(now);

        AttackKey key = new AttackKey(attacker.m_20148_(), target.m_19879_());
        TensuraDamageResolver.Resolution resolution = TensuraDamageResolver.resolveDetailed(source, attacker, target);
        // A resolved selectedKey makes the category TENSURA. Otherwise the resolver's
        // fallbackCategory is used and damageTypeId stays null, which the packets carry as a null
        // type string.
        DamageCategory category = resolution.selectedKey() != null
                ? DamageCategory.TENSURA
                : resolution.fallbackCategory();
        ResourceLocation damageTypeId = resolution.selectedKey();

        AttackContext context = new AttackContext(
                attacker.m_20148_(),
                target.m_19879_(),
                category,
                damageTypeId,
                source,
                event.getAmount(),
                now
        );
        // Stored before the cancel check so later stages of the same hit reuse this category, type
        // and raw amount.
        CONTEXTS.put(key, context);

        if (event.isCanceled()) {
            logResult(context, AttackResult.CANCELLED, 0.0F, "LivingAttackEvent");
            sendNoEffect(
                    attacker,
                    context.damageTypeId(),
                    context.damageCategory(),
                    NoEffectReasons.ATTACK_CANCELLED
            );
            resolveAttempt(attacker.m_20148_(), target.m_19879_(), now, "CANCELLED");
            // Removed so that LivingHurt for the same pair within the TTL does not pick up this
            // cancelled context.
            CONTEXTS.remove(key);
        }
    }

    /**
     * Reuses the context stored by onLivingAttack while it is still within the TTL. Otherwise it
     * resolves the damage itself and stores a new context, whose rawDamage is then this stage's
     * amount.
     */
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target.f_19853_.f_46443_) {
            return;
        }

        DamageSource source = event.getSource();
        ServerPlayer attacker = getServerPlayerAttacker(source);
        if (attacker == null) {
            return;
        }

        long now = target.f_19853_.m_46467_();
        cleanupOld(now);

        AttackKey key = new AttackKey(attacker.m_20148_(), target.m_19879_());
        AttackContext context = CONTEXTS.get(key);
        if (context == null) {
            TensuraDamageResolver.Resolution resolution = TensuraDamageResolver.resolveDetailed(source, attacker, target);
            DamageCategory category = resolution.selectedKey() != null
                    ? DamageCategory.TENSURA
                    : resolution.fallbackCategory();
            ResourceLocation damageTypeId = resolution.selectedKey();

            context = new AttackContext(
                    attacker.m_20148_(),
                    target.m_19879_(),
                    category,
                    damageTypeId,
                    source,
                    event.getAmount(),
                    now
            );
            CONTEXTS.put(key, context);
        }

        if (event.isCanceled()) {
            logResult(context, AttackResult.CANCELLED, 0.0F, "LivingHurtEvent");
            sendNoEffect(
                    attacker,
                    context.damageTypeId(),
                    context.damageCategory(),
                    NoEffectReasons.ATTACK_CANCELLED
            );
            resolveAttempt(attacker.m_20148_(), target.m_19879_(), now, "CANCELLED");
            CONTEXTS.remove(key);
        }
    }

    /**
     * Final stage: turns the amount into a result, sends the matching packet, resolves queued
     * attempts and, when not cancelled, drops the pair's context at the end.
     */
    public static void onLivingDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.f_19853_.f_46443_) {
            return;
        }

        DamageSource source = event.getSource();
        ServerPlayer attacker = getServerPlayerAttacker(source);
        if (attacker == null) {
            return;
        }

        long now = target.f_19853_.m_46467_();
        cleanupOld(now);

        AttackKey key = new AttackKey(attacker.m_20148_(), target.m_19879_());
        AttackContext context = CONTEXTS.get(key);
        // A context built here is not put into CONTEXTS, because the pair's entry is removed
        // before this method returns.
        if (context == null) {
            TensuraDamageResolver.Resolution resolution = TensuraDamageResolver.resolveDetailed(source, attacker, target);
            DamageCategory category = resolution.selectedKey() != null
                    ? DamageCategory.TENSURA
                    : resolution.fallbackCategory();
            ResourceLocation damageTypeId = resolution.selectedKey();

            context = new AttackContext(
                    attacker.m_20148_(),
                    target.m_19879_(),
                    category,
                    damageTypeId,
                    source,
                    event.getAmount(),
                    now
            );
        }

        if (event.isCanceled()) {
            logResult(context, AttackResult.CANCELLED, 0.0F, "LivingDamageEvent");
            sendNoEffect(
                    attacker,
                    context.damageTypeId(),
                    context.damageCategory(),
                    NoEffectReasons.ATTACK_CANCELLED
            );
            resolveAttempt(attacker.m_20148_(), target.m_19879_(), now, "CANCELLED");
            CONTEXTS.remove(key);
            return;
        }

        float finalDamage = event.getAmount();
        // Any amount at or below zero counts as ZERO_DAMAGE. For example, 0.0 gives ZERO_DAMAGE
        // and 0.5 gives SUCCESS.
        AttackResult result = finalDamage <= 0.0F ? AttackResult.ZERO_DAMAGE : AttackResult.SUCCESS;
        logResult(context, result, finalDamage, "LivingDamageEvent");
        // Resolves the damage source a second time only for logging, and only when one of the two
        // debug options is on.
        logHitDebug(attacker, target, source, finalDamage);

        if (result == AttackResult.SUCCESS) {
            sendDamage(attacker, target, context.damageTypeId(), context.damageCategory(), finalDamage);
            resolveAttempt(attacker.m_20148_(), target.m_19879_(), now, "SUCCESS");
        } else {
            // A hit reduced to zero is reported as DAMAGE_RESISTED, not ATTACK_CANCELLED.
            sendNoEffect(
                    attacker,
                    context.damageTypeId(),
                    context.damageCategory(),
                    NoEffectReasons.DAMAGE_RESISTED
            );
            resolveAttempt(attacker.m_20148_(), target.m_19879_(), now, "ZERO_DAMAGE");
        }

        CONTEXTS.remove(key);
    }

    /**
     * Runs the sweeps once per tick in the END phase. Unresolved attempts are therefore reported,
     * and the maps shrink, even when no new attack arrives.
     */
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Time here is read from the level returned by m_129783_, whereas the handlers read it
        // from the entity's own level.
        long now = event.getServer().m_129783_().m_46467_();
        cleanupOld(now);
        cleanupAttempts(now);
        cleanupFeedbackRate(now);
    }

    /**
     * Returns the entity from m_7639_() only when it is a ServerPlayer. A null source or any other
     * entity gives null, so the Living handlers skip non-player damage.
     */
    private static ServerPlayer getServerPlayerAttacker(DamageSource source) {
        if (source == null) {
            return null;
        }
        if (source.m_7639_() instanceof ServerPlayer serverPlayer) {
            return serverPlayer;
        }
        return null;
    }

    /**
     * Drops every context older than the TTL; the isEmpty check avoids creating an iterator when
     * nothing is stored.
     */
    private static void cleanupOld(long now) {
        if (CONTEXTS.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<AttackKey, AttackContext>> iterator = CONTEXTS.entrySet().iterator();
        while (iterator.hasNext()) {
            AttackContext context = iterator.next().getValue();
            if (now - context.gameTime() > CONTEXT_TTL_TICKS) {
                iterator.remove();
            }
        }
    }

    /**
     * Sends a damage number to the attacker alone, and only when feedback packets are enabled and
     * the attacker still has budget this tick.
     */
    private static void sendDamage(
            ServerPlayer attacker,
            LivingEntity target,
            ResourceLocation damageTypeId,
            DamageCategory category,
            float finalDamage
    ) {
        if (!ModConfigs.COMMON.enableServerCombatFeedbackPackets.get()) {
            return;
        }

        long now = target.f_19853_.m_46467_();
        if (!tryConsumeFeedback(attacker.m_20148_(), now)) {
            return;
        }

        Vec3 pos = getFeedbackPosition(target);
        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> attacker),
                new DamageFeedbackPacket(finalDamage, category, damageTypeId == null ? null : damageTypeId.toString(), pos)
        );
    }

    /**
     * Tells only the attacker that a hit had no effect, with the reason and, when known, the
     * attempted damage type as a string. It draws on the same per-tick budget as sendDamage.
     */
    private static void sendNoEffect(
            ServerPlayer attacker,
            ResourceLocation attemptedDamageTypeId,
            DamageCategory category,
            String reason
    ) {
        if (!ModConfigs.COMMON.enableServerCombatFeedbackPackets.get()) {
            return;
        }

        long now = attacker.f_19853_.m_46467_();
        if (!tryConsumeFeedback(attacker.m_20148_(), now)) {
            return;
        }

        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> attacker),
                new NoEffectPacket(category, reason, attemptedDamageTypeId == null ? null : attemptedDamageTypeId.toString())
        );
    }

    private static void sendNoEffect(ServerPlayer attacker, DamageCategory category, String reason) {
        sendNoEffect(attacker, null, category, reason);
    }

    /**
     * Places the number above the target: its position raised on Y by m_20206_() plus 0.5. For
     * example, 1.8 gives an offset of 2.3.
     */
    private static Vec3 getFeedbackPosition(LivingEntity target) {
        return target.m_20182_().m_82520_(0.0, target.m_20206_() + 0.5, 0.0);
    }

    /**
     * Counts packets per attacker per tick. The counter resets when the tick changes, and once it
     * reaches maxDamageNumbersPerPlayerPerTick every further call in that tick returns false. With
     * a limit of 3, the fourth call in the same tick is refused; a limit of 0 or less refuses
     * every call.
     */
    private static boolean tryConsumeFeedback(UUID attackerUuid, long now) {
        int maxPerTick = ModConfigs.COMMON.maxDamageNumbersPerPlayerPerTick.get();
        FeedbackRateState state = FEEDBACK_RATE.computeIfAbsent(attackerUuid, ignored -> new FeedbackRateState());

        if (state.tick != now) {
            state.tick = now;
            state.count = 0;
        }

        if (state.count >= maxPerTick) {
            return false;
        }

        state.count++;
        return true;
    }

    /**
     * Forgets an attacker's counter once more than 20 ticks pass without feedback; the next send
     * creates a fresh state.
     */
    private static void cleanupFeedbackRate(long now) {
        if (FEEDBACK_RATE.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, FeedbackRateState>> iterator = FEEDBACK_RATE.entrySet().iterator();
        while (iterator.hasNext()) {
            FeedbackRateState state = iterator.next().getValue();
            if (now - state.tick > 20L) {
                iterator.remove();
            }
        }
    }

    /**
     * Expires attempts that no cancel or damage outcome resolved within the TTL. It only checks
     * from the front, because attempts are appended in time order.
     */
    private static void cleanupAttempts(long now) {
        if (ATTEMPTS.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<AttemptKey, ArrayDeque<AttackAttempt>>> iterator = ATTEMPTS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AttemptKey, ArrayDeque<AttackAttempt>> entry = iterator.next();
            ArrayDeque<AttackAttempt> deque = entry.getValue();

            while (!deque.isEmpty()) {
                AttackAttempt attempt = deque.peekFirst();
                // Stops at the first attempt still within the TTL, since every attempt behind it
                // is newer.
                if (attempt == null || now - attempt.gameTime() <= CONTEXT_TTL_TICKS) {
                    break;
                }

                deque.removeFirst();
                // An expired attempt had no reported outcome, so the attacker, if getServerPlayer
                // still finds them, gets an IGNORED_INVULNERABLE no-effect carrying the guessed
                // source and category.
                if (ModConfigs.COMMON.enableServerCombatFeedbackPackets.get()) {
                    ServerPlayer player = getServerPlayer(entry.getKey().attackerUuid());
                    if (player != null) {
                        // Target no longer present as a living entity: drop the attempt without logging
                        if (attempt.targetEntityId() <= 0
                                || !(player.f_19853_.m_6815_(attempt.targetEntityId()) instanceof LivingEntity)) {
                            continue;
                        }
                        ResourceLocation guessed = safeParseResourceLocation(attempt.guessedSource());
                        sendNoEffect(
                                player,
                                guessed,
                                attempt.guessedCategory(),
                                NoEffectReasons.IGNORED_INVULNERABLE
                        );
                    }
                }

                if (ModConfigs.COMMON.debugAttackAttemptMapping.get()) {
                    TensuraCombatHud.LOGGER.info(
                            "[{}] attempt->outcome attack={} targetId={} tick={} outcome=IGNORED_INVULNERABLE",
                            TensuraCombatHud.MOD_ID,
                            attempt.attackerUuid(),
                            attempt.targetEntityId(),
                            attempt.gameTime()
                    );
                }
            }

            // Empty deques are removed so the map only holds pairs with pending attempts. For the
            // rest, the trim does nothing when four or fewer remain.
            if (deque.isEmpty()) {
                iterator.remove();
            } else {
                trimDeque(deque);
            }
        }
    }

    /**
     * Pops attempts from the newest end while they fall within the TTL of now, so one outcome
     * resolves every recent swing on the pair. For example, with attempts at 98, 100 and 101 and
     * now at 101, it removes 101 and 100; 98 is 3 ticks old and stays for cleanupAttempts to
     * report.
     */
    private static void resolveAttempt(UUID attackerUuid, int targetId, long now, String outcome) {
        AttemptKey key = new AttemptKey(attackerUuid, targetId);
        ArrayDeque<AttackAttempt> deque = ATTEMPTS.get(key);
        if (deque == null || deque.isEmpty()) {
            return;
        }

        boolean removedAny = false;
        while (!deque.isEmpty()) {
            AttackAttempt attempt = deque.peekLast();
            if (attempt == null || now - attempt.gameTime() > CONTEXT_TTL_TICKS) {
                break;
            }
            deque.removeLast();
            removedAny = true;

            if (ModConfigs.COMMON.debugAttackAttemptMapping.get()) {
                TensuraCombatHud.LOGGER.info(
                        "[{}] attempt->outcome attack={} targetId={} tick={} outcome={}",
                        TensuraCombatHud.MOD_ID,
                        attempt.attackerUuid(),
                        attempt.targetEntityId(),
                        attempt.gameTime(),
                        outcome
                );
            }
        }

        // The key is removed only when this call emptied the deque; the earlier check has already
        // returned for an absent or empty one.
        if (removedAny && deque.isEmpty()) {
            ATTEMPTS.remove(key);
        }
    }

    /**
     * Removing from the front discards the oldest attempts and keeps the newest four.
     */
    private static void trimDeque(ArrayDeque<AttackAttempt> deque) {
        while (deque.size() > 4) {
            deque.removeFirst();
        }
    }

    /**
     * Looks up a player by UUID through the running server's m_6846_() list; with no running
     * server it returns null.
     */
    private static ServerPlayer getServerPlayer(UUID uuid) {
        if (ServerLifecycleHooks.getCurrentServer() == null) {
            return null;
        }
        return ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(uuid);
    }

    /**
     * Logged only with debugAttackTracking on. raw is the context's amount from the stage that
     * built it, and final is the amount passed here, which is 0.0 for cancellations.
     */
    private static void logResult(AttackContext context, AttackResult result, float finalDamage, String stage) {
        if (!ModConfigs.COMMON.debugAttackTracking.get()) {
            return;
        }

        TensuraCombatHud.LOGGER.info(
                "[{}] result={} category={} attack={} targetId={} source={} stage={} raw={} final={} tick={}",
                TensuraCombatHud.MOD_ID,
                result,
                context.damageCategory().id(),
                context.attackerUuid(),
                context.targetEntityId(),
                context.damageSource().m_19385_(),
                stage,
                context.rawDamage(),
                finalDamage,
                context.gameTime()
        );
    }

    private static void logHitDebug(
            ServerPlayer attacker,
            LivingEntity target,
            DamageSource source,
            ResourceLocation damageTypeId,
            DamageCategory category,
            float finalDamage
    ) {
        if (!ModConfigs.COMMON.debugHitDamageClassification.get()) {
            return;
        }

        String attackerName = attacker.m_36316_().getName();
        String targetName = target.m_7755_().getString();
        String msgId = source == null ? "<null>" : source.m_19385_();
        String typeLocation = damageTypeId == null ? "<unknown>" : damageTypeId.toString();
        boolean tensuraDetected = damageTypeId != null && DamageTypeCatalog.isTensuraDamageType(damageTypeId);

        TensuraCombatHud.LOGGER.info(
                "[{}] hit attacker={} target={} finalDamage={} msgId={} damageType={} tensuraDamageType={} inferredCategory={}",
                TensuraCombatHud.MOD_ID,
                attackerName,
                targetName,
                finalDamage,
                msgId,
                typeLocation,
                tensuraDetected,
                category.name()
        );
    }

    /**
     * Logs the resolution of this hit. The classification line needs debugHitDamageClassification
     * and the deep dump needs debugDeepTensuraDamageDump; either option alone triggers the
     * resolve.
     */
    private static void logHitDebug(ServerPlayer attacker, LivingEntity target, DamageSource source, float finalDamage) {
        if (!ModConfigs.COMMON.debugHitDamageClassification.get() && !ModConfigs.COMMON.debugDeepTensuraDamageDump.get()) {
            return;
        }

        TensuraDamageResolver.Resolution resolution = TensuraDamageResolver.resolveDetailed(source, attacker, target);
        ResourceLocation stage1 = resolution.stage1DamageTypeKey();
        ResourceLocation stage2 = resolution.stage2ElementKey();
        ResourceLocation selected = resolution.selectedKey();

        String attackerName = attacker.m_36316_().getName();
        String targetName = target.m_7755_().getString();
        String msgId = source == null ? "<null>" : source.m_19385_();

        String stage1Key = stage1 == null ? "<unknown>" : stage1.toString();
        String stage2Key = stage2 == null ? "<none>" : stage2.toString();
        // A null selectedKey is shown as <category>, matching the handlers' fallback to a category
        // instead of a type.
        String selectedKey = selected == null ? "<category>" : selected.toString();

        boolean stage1Generic = resolution.stage1Generic();
        boolean stage1InTensuraRegistry = stage1 != null && DamageTypeCatalog.isTensuraDamageType(stage1);

        if (ModConfigs.COMMON.debugHitDamageClassification.get()) {
            TensuraCombatHud.LOGGER.info(
                    "[{}] hit attacker={} target={} finalDamage={} msgId={} stage1DamageTypeKey={} stage1Generic={} stage1InRegistry={} stage2ElementKey={} skillId={} selectedKey={}",
                    TensuraCombatHud.MOD_ID,
                    attackerName,
                    targetName,
                    finalDamage,
                    msgId,
                    stage1Key,
                    stage1Generic,
                    stage1InTensuraRegistry,
                    stage2Key,
                    resolution.skillId() == null ? "<none>" : resolution.skillId(),
                    selectedKey
            );
        }

        if (!ModConfigs.COMMON.debugDeepTensuraDamageDump.get()) {
            return;
        }

        TensuraCombatHud.LOGGER.info(
                "[{}] deepDump sourceClass={} msgId={} candidates={}",
                TensuraCombatHud.MOD_ID,
                source == null ? "<null>" : source.getClass().getName(),
                msgId,
                resolution.candidatesPreview()
        );
    }

    /**
     * Returns null for null, empty or unparsable input instead of throwing, so callers can pass
     * the result on as an optional type id.
     */
    private static ResourceLocation safeParseResourceLocation(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return new ResourceLocation(s);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Records compare by their components, so keys built from the same UUID and id find the same
     * map entry. Separate key types keep the two maps' keys from being mixed.
     */
    private record AttackKey(UUID attackerUuid, int targetEntityId) {
    }

    private record AttemptKey(UUID attackerUuid, int targetEntityId) {
    }

    /**
     * One queued swing with its guessed category and source string; cleanupAttempts reports these
     * if the swing expires unresolved.
     */
    private record AttackAttempt(
            UUID attackerUuid,
            int targetEntityId,
            long gameTime,
            DamageCategory guessedCategory,
            String guessedSource
    ) {
    }

    /**
     * Long.MIN_VALUE makes the first tryConsumeFeedback call see a changed tick, reset count to
     * zero and stamp the current tick.
     */
    private static final class FeedbackRateState {
        private long tick = Long.MIN_VALUE;
        private int count = 0;
    }
}
