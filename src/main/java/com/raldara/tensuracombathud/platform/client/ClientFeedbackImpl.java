/*
 * Turns server packets into client-side combat feedback: damage numbers that float in the world,
 * and a colored "no effect" message on the action bar. Each packet's damage type id is first
 * recorded in the client catalog if it is a new derived tensura key. It is then resolved to a
 * visual (enabled flag, color, optional label id) from per-type settings or from category
 * defaults. Floating texts sit in a shared list: the packet handler adds them, onClientTick ages,
 * lifts and expires them, and onRenderLevelStage draws them. The tick handler also resets the
 * per-tick counter and releases any no-effect message held back by the cooldown.
 */
package com.raldara.tensuracombathud.platform.client;

import com.raldara.tensuracombathud.config.ModConfigs;
import com.raldara.tensuracombathud.damage.DamageCategory;
import com.raldara.tensuracombathud.network.DamageFeedbackPacket;
import com.raldara.tensuracombathud.network.DamageTypeCatalogPacket;
import com.raldara.tensuracombathud.network.NoEffectPacket;
import com.raldara.tensuracombathud.platform.IClientFeedback;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

/**
 * 客户端反馈实现。
 * 接收服务端包，渲染漂浮伤害数字并展示 action bar 消息。
 */
public final class ClientFeedbackImpl implements IClientFeedback {

    /** 漂浮文本寿命，30 tick（1.5 秒） */
    private static final int FLOAT_LIFETIME_TICKS = 30;

    /**
     * Shared by onDamageFeedback (adds), onClientTick (ages and removes) and onRenderLevelStage
     * (reads); each entry is removed once its age reaches FLOAT_LIFETIME_TICKS.
     */
    private final List<FloatingText> floatingTexts = new ArrayList<>();

    /** 本 tick 已收到的漂浮数量，用于限流 */
    private int receivedThisTick = 0;

    /** 下一次允许显示 no-effect 消息的游戏 tick（0 = 无冷却） */
    private long nextNoEffectAllowedTick = 0;

    /** 因冷却而暂缓显示的 no-effect 消息；非 null 时表示有待展示的消息 */
    private Component pendingNoEffectMessage = null;

    @Override
    public void onDamageFeedback(DamageFeedbackPacket packet) {
        if (!ModConfigs.CLIENT.enableCombatFeedback.get()) return;
        if (!ModConfigs.CLIENT.enableDamageNumbers.get()) return;

        int max = ModConfigs.CLIENT.maxFloatingNumbersPerTick.get();
        // The counter resets at the end of each client tick, so with max 5 a sixth number arriving
        // in the same tick is dropped; max 0 drops every number.
        if (receivedThisTick >= max) return; // 限流

        // 检测并纳入派生的 tensura 伤害 key
        noteDerivedKeyIfNeeded(packet.damageTypeId());
        // Noting runs first, so any catalog or settings update it makes is already in place when
        // resolveVisual reads them.
        DamageTypeVisual visual = resolveVisual(packet.damageTypeId(), packet.category());
        if (!visual.enabled) return; // 已禁用则不显示

        // Counted only after the enabled check, so packets for disabled types do not use up the
        // per-tick budget.
        receivedThisTick++;
        String text = DamageAmountFormat.format(packet.amount());
        // Kept as 24-bit RGB; the fading alpha byte is added each frame in onRenderLevelStage.
        int rgb = visual.rgb & 0xFFFFFF;
        floatingTexts.add(new FloatingText(packet.position(), text, rgb));
    }

    @Override
    public void onNoEffect(NoEffectPacket packet) {
        if (!ModConfigs.CLIENT.enableCombatFeedback.get()) return;
        if (!ModConfigs.CLIENT.enableNoEffectActionBar.get()) return;

        // 检测并纳入派生的 tensura 伤害 key
        noteDerivedKeyIfNeeded(packet.attemptedDamageTypeId());
        DamageTypeVisual visual = resolveVisual(packet.attemptedDamageTypeId(), packet.category());
        if (!visual.enabled) return;

        // The label is the full type id string when per-type settings applied, otherwise the
        // translated category name.
        Object typeLabel = visual.typeIdForLabel != null
                ? visual.typeIdForLabel
                : Component.m_237115_(packet.category().translationKey());
        var msg = Component.m_237110_(
                        "message.tensura_combat_hud.no_effect",
                        typeLabel,
                        Component.m_237115_(packet.reason()))
                .m_130938_(style -> style.m_178520_(visual.rgb & 0xFFFFFF));

        Minecraft mc = Minecraft.m_91087_();
        // Without a world or player nothing is shown or cached, and the cooldown is left
        // unchanged.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        long now = mc.f_91073_.m_46467_();
        int cooldown = ModConfigs.CLIENT.noEffectMessageCooldownTicks.get();
        // With cooldown 40 and a message shown at tick 100, messages arriving before tick 140 only
        // replace the pending one, so just the newest is shown later by onClientTick; cooldown 0
        // always shows at once.
        if (cooldown > 0 && now < nextNoEffectAllowedTick) {
            // 冷却未到——缓存最新消息，等冷却到期后一次性展示
            pendingNoEffectMessage = msg;
        } else {
            mc.f_91074_.m_5661_(msg, true);
            nextNoEffectAllowedTick = now + cooldown;
            pendingNoEffectMessage = null;
        }
    }

    @Override
    public void onDamageTypeCatalog(DamageTypeCatalogPacket packet) {
        // The catalog gets the new list first, then settings are told about the same ids.
        ClientDamageTypeCatalog.setTensuraDamageTypes(packet.tensuraDamageTypes());
        ClientDamageTypeSettings.onCatalogUpdated(packet.tensuraDamageTypes());
    }

    /**
     * 自动将未知的派生 key 纳入候选列表。
     * 仅处理 tensura 命名空间下非注册伤害类型的 key。
     */
    private static void noteDerivedKeyIfNeeded(String damageKey) {
        // Null or empty keys are skipped before parsing; parse failures are swallowed by the catch
        // below.
        if (damageKey == null || damageKey.isEmpty()) return;
        try {
            var rl = new ResourceLocation(damageKey);
            // Only the tensura namespace is tracked; keys in other namespaces leave the catalog
            // untouched.
            if (!"tensura".equals(rl.m_135827_())) return;
            String path = rl.m_135815_();
            if (path.isEmpty()) return;
            // 已注册的伤害类型无需处理
            if (ClientDamageTypeCatalog.isRegistryDamageType(rl)) return;
            // element_ 前缀的派生 key，纳入候选
            if (path.startsWith("element_")) {
                // Element keys and other unregistered tensura keys go to separate catalog calls;
                // in both branches settings are refreshed only when the catalog reports the key as
                // newly added, so repeat packets for a known key do nothing.
                boolean added = ClientDamageTypeCatalog.noteDerivedElementKey(rl);
                if (added) {
                    ClientDamageTypeSettings.onCatalogUpdated(List.of(rl));
                }
                return;
            }
            boolean added = ClientDamageTypeCatalog.noteDynamicDamageKey(rl);
            if (added) {
                ClientDamageTypeSettings.onCatalogUpdated(List.of(rl));
            }
        } catch (Exception ignored) {
            // 错误的 key 格式，跳过
        }
    }

    /**
     * Per-type settings win only when the id parses and is selectable in the catalog; null,
     * unparsable or unselectable ids fall back to the category's config values with no label id.
     */
    private static DamageTypeVisual resolveVisual(String damageTypeId, DamageCategory fallbackCategory) {
        if (damageTypeId != null) {
            try {
                var rl = new ResourceLocation(damageTypeId);
                if (ClientDamageTypeCatalog.isSelectableKey(rl)) {
                    boolean enabled = ClientDamageTypeSettings.isEnabled(rl);
                    int rgb = ClientDamageTypeSettings.getColorRgb(rl);
                    return new DamageTypeVisual(enabled, rgb, rl.toString());
                }
            } catch (Exception ignored) {
                // 无效 key 降级到分类默认配置
            }
        }
        boolean enabled = ModConfigs.CLIENT.enabledFor(fallbackCategory);
        int rgb = ModConfigs.CLIENT.colorFor(fallbackCategory);
        return new DamageTypeVisual(enabled, rgb, null);
    }

    /**
     * typeIdForLabel is non-null only for visuals taken from per-type settings.
     */
    private record DamageTypeVisual(boolean enabled, int rgb, String typeIdForLabel) {}

    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so aging and the counter reset happen once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Losing the world or player wipes texts, counter, pending message and cooldown, so
        // nothing carries into the next session.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            clear();
            return;
        }

        long now = mc.f_91073_.m_46467_();
        // 转发积压的 no-effect 消息（冷却到期后）
        if (pendingNoEffectMessage != null && now >= nextNoEffectAllowedTick) {
            mc.f_91074_.m_5661_(pendingNoEffectMessage, true);
            nextNoEffectAllowedTick = now + ModConfigs.CLIENT.noEffectMessageCooldownTicks.get();
            pendingNoEffectMessage = null;
        }

        Iterator<FloatingText> it = floatingTexts.iterator();
        while (it.hasNext()) {
            FloatingText text = it.next();
            text.age++;
            // Each tick lifts a text 0.02 blocks, so over its 30-tick life it rises 0.6 blocks.
            text.pos = text.pos.m_82520_(0, 0.02, 0);
            // Age is checked after the increment, so a text added this tick is removed on its 30th
            // tick.
            if (text.age >= FLOAT_LIFETIME_TICKS) {
                it.remove();
            }
        }
        // Reset after aging so packets in the next tick get a fresh budget.
        receivedThisTick = 0;
    }

    /**
     * Drops floating texts, the per-tick count, the waiting no-effect message and the cooldown, as
     * on logout.
     */
    public void clear() {
        floatingTexts.clear();
        receivedThisTick = 0;
        pendingNoEffectMessage = null;
        nextNoEffectAllowedTick = 0;
    }

    public void onRenderLevelStage(RenderLevelStageEvent event) {
        if (!ModConfigs.CLIENT.enableCombatFeedback.get()) return;
        if (!ModConfigs.CLIENT.enableDamageNumbers.get()) return;
        // Drawing happens only at this one stage, giving a single pass per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (floatingTexts.isEmpty()) return;

        PoseStack poseStack = event.getPoseStack();
        Vec3 cameraPos = mc.f_91063_.m_109153_().m_90583_();
        Font font = mc.f_91062_;
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();

        for (FloatingText text : floatingTexts) {
            // Alpha falls linearly with age: at age 15 progress is 0.5 and a is 127; the clamp
            // keeps it in 0..255.
            float progress = (float) text.age / FLOAT_LIFETIME_TICKS;
            float alpha = 1.0f - progress;
            int a = Mth.m_14045_((int) (alpha * 255), 0, 255);
            int argb = (a << 24) | (text.rgb & 0xFFFFFF);

            poseStack.m_85836_();
            // The offset is taken relative to the camera position, so world positions become
            // camera-relative.
            poseStack.m_85837_(
                    text.pos.f_82479_ - cameraPos.f_82479_,
                    text.pos.f_82480_ - cameraPos.f_82480_,
                    text.pos.f_82481_ - cameraPos.f_82481_
            );
            poseStack.m_85845_(mc.f_91063_.m_109153_().m_90591_());
            // The negative x and y factors flip the glyphs, and each font pixel spans 0.025
            // blocks.
            poseStack.m_85841_(-0.025f, -0.025f, 0.025f);

            // Shifting left by half the string width centers the text on its position.
            float offsetX = -font.m_92895_(text.text) / 2.0f;
            font.m_92811_(
                    text.text, offsetX, 0, argb, false,
                    poseStack.m_85850_().m_85861_(), buffer, false, 0, 0xF000F0
            );
            poseStack.m_85849_();
        }
        // A single flush after the loop submits every buffered text together.
        buffer.m_109911_();
    }

    private static String formatAmount(float amount) {
        if (Math.abs(amount - Math.round(amount)) < 0.001f) {
            return Integer.toString(Math.round(amount));
        }
        return String.format(Locale.ROOT, "%.1f", amount);
    }

    /**
     * Position and age are changed in place by onClientTick; text and color are fixed at creation.
     */
    private static final class FloatingText {
        private Vec3 pos;
        private final String text;
        private final int rgb;
        private int age;

        private FloatingText(Vec3 pos, String text, int rgb) {
            this.pos = pos;
            this.text = text;
            this.rgb = rgb;
        }
    }
}
