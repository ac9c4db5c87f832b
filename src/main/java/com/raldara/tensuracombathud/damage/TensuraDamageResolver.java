/*
 * Turns a DamageSource into a Resolution with up to three keys plus diagnostics, and
 * resolveDetailed is the one public entry that runs all stages. Stage 1 gets a key by passing
 * source.m_19385_() to DamageTypeCatalog. If that gives nothing, it reflects on members of classes
 * under the Tensura package prefix. Stage 2 derives an element key from the stage-1 path, or scans
 * every reflected member when stage 1 is null or generic. Stage 3 maps flags on the source to a
 * DamageCategory. The helpers share only the immutable word lists and the key prefix, and every
 * reflective read swallows exceptions, so a failing member just yields no key.
 */
package com.raldara.tensuracombathud.damage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * 结构化解析 Tensura DamageSource：
 * 1) Stage1 入口 ResourceLocation（可能为 generic）
 * 2) Stage2 元素/属性 key（优先 tensura 命名空间）
 * 3) Stage3 vanilla fallback DamageCategory
 *
 * 同时提供 debug candidates 与 skillId（若可读）。
 */
public final class TensuraDamageResolver {

    /**
     * Compared against id.toString(), so each entry must be the full "namespace:path" text. A
     * stage-1 key in this set never becomes selectedKey. When no element is derived from it, it
     * also lets the stage-2 scan run.
     */
    private static final Set<String> GENERIC_DAMAGE_TYPES = Set.of(
            "minecraft:magic",
            "minecraft:generic",
            "minecraft:player_attack",
            "minecraft:mob_attack",
            "minecraft:indirect_magic",
            "tensura:none",
            "tensura:generic_magic"
    );

    /**
     * Matching is a lowercase substring test, so "lightning" also matches "light" and "darkness"
     * matches "dark".
     */
    private static final List<String> ELEMENT_WORDS = List.of(
            "dark",
            "light",
            "holy",
            "demon",
            "fire",
            "water",
            "wind",
            "earth",
            "space",
            "time",
            "lightning"
    );

    /**
     * Every derived element key starts with this, e.g. the word "fire" gives tensura:element_fire;
     * enum constants are mapped with the same prefix.
     */
    private static final String DERIVED_ELEMENT_PREFIX = "tensura:element_";

    /**
     * Checked before the secondary list in inferElementKeyFromString, so text naming words from
     * both groups resolves to the primary word. Because "lightning" is here, it is never reduced
     * to the secondary "light".
     */
    private static final List<String> RESISTANCE_PRIMARY_WORDS = List.of(
            "fire",
            "water",
            "wind",
            "earth",
            "space",
            "time",
            "lightning"
    );

    /**
     * Consulted only after no primary word matched; within a list, list order decides, not where
     * the word sits in the input.
     */
    private static final List<String> RESISTANCE_SECONDARY_WORDS = List.of(
            "dark",
            "light",
            "holy",
            "demon"
    );

    private TensuraDamageResolver() {
    }

    /**
     * Stage 2 first tries the stage-1 path. The reflective scan runs only if that fails and stage
     * 1 is null or generic, so candidatesPreview stays empty whenever a specific stage-1 key
     * exists.
     */
    public static Resolution resolveDetailed(DamageSource source, ServerPlayer attacker, LivingEntity target) {
        ResourceLocation stage1 = resolveStage1DamageTypeKey(source);
        boolean stage1Generic = isGeneric(stage1);

        List<Candidate> candidates = new ArrayList<>();
        ResourceLocation stage2 = deriveElementFromStage1(stage1);
        // Example: stage1 "minecraft:lava" is not in the generic set and yields no derived
        // element, so no scan runs. Its m_135827_() is not "tensura", so selectedKey ends null and
        // only the fallback category is left.
        if (stage2 == null && (stage1 == null || stage1Generic)) {
            stage2 = resolveStage2ElementKey(source, candidates).orElse(null);
        }

        String skillId = tryReadSkillId(source);

        ResourceLocation selectedKey = null;
        // The element key wins; otherwise a specific tensura stage-1 key without "skill" in its
        // path is kept. Example: tensura:fire_bolt already derived tensura:element_fire above, and
        // that is selected instead of the stage-1 key.
        if (stage2 != null) {
            selectedKey = stage2;
        } else if (!stage1Generic && stage1 != null
                && "tensura".equals(stage1.m_135827_())
                && !stage1.m_135815_().isEmpty()
                && !looksLikeSkillId(stage1.m_135815_())) {
            selectedKey = stage1;
        }

        // Computed unconditionally so callers always get a bucket, even when both keys are null.
        DamageCategory fallback = resolveStage3FallbackCategory(source);
        return new Resolution(stage1, stage1Generic, stage2, skillId, selectedKey, fallback, previewCandidates(candidates));
    }

    /**
     * Returns null for a null source or when neither lookup finds a key; the catalog answer is
     * used before any reflection.
     */
    public static ResourceLocation resolveStage1DamageTypeKey(DamageSource source) {
        if (source == null) {
            return null;
        }

        ResourceLocation msgKey = DamageTypeCatalog.fromTensuraMsgId(source.m_19385_());
        if (msgKey != null) {
            return msgKey;
        }

        return stage1KeyFromReflection(source).orElse(null);
    }

    /**
     * Walks from the runtime class toward Object, trying declared fields and then declared no-arg
     * methods at each level. Only lowercased names containing "type" but not "skill" are read. The
     * first value extractTensuraKey accepts is returned, so a subclass member beats an inherited
     * one.
     */
    private static Optional<ResourceLocation> stage1KeyFromReflection(DamageSource source) {
        if (source == null) {
            return Optional.empty();
        }
        String className = source.getClass().getName();
        if (!className.startsWith("com.github.manasmods.tensura.")) {
            return Optional.empty();
        }

        for (Class<?> type = source.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                String name = field.getName().toLowerCase(Locale.ROOT);
                if (name.contains("skill")) {
                    continue;
                }
                if (!name.contains("type")) {
                    continue;
                }
                // Any exception from setAccessible or the read is ignored and the scan moves on to
                // the next field.
                try {
                    field.setAccessible(true);
                    Object value = field.get(source);
                    ResourceLocation id = extractTensuraKey(value);
                    if (id != null) {
                        return Optional.of(id);
                    }
                } catch (Exception ignored) {
                }
            }

            for (Method method : type.getDeclaredMethods()) {
                if (method.getParameterCount() != 0) {
                    continue;
                }
                String name = method.getName().toLowerCase(Locale.ROOT);
                if (name.contains("skill")) {
                    continue;
                }
                if (!name.contains("type")) {
                    continue;
                }
                // Invoking runs the method on the live source, so whatever it does happens here;
                // an exception only skips this method.
                try {
                    method.setAccessible(true);
                    Object value = method.invoke(source);
                    ResourceLocation id = extractTensuraKey(value);
                    if (id != null) {
                        return Optional.of(id);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Only a ResourceLocation or a String can produce a key; other types give null. A
     * ResourceLocation passes only with m_135827_() "tensura", a non-empty m_135815_() and no
     * "skill" in that path.
     */
    private static ResourceLocation extractTensuraKey(Object value) {
        if (value == null) {
            return null;
        }

        if (value instanceof ResourceLocation rl) {
            if ("tensura".equals(rl.m_135827_())
                    && !rl.m_135815_().isEmpty()
                    && !looksLikeSkillId(rl.m_135815_())) {
                return rl;
            }
            return null;
        }

        // A string gets the catalog lookup first and is then parsed as a key. Text that fails to
        // parse returns null, and a parsed key that breaks the tensura rules also ends at null.
        if (value instanceof String s) {
            ResourceLocation fromMsgId = DamageTypeCatalog.fromTensuraMsgId(s);
            if (fromMsgId != null) {
                return fromMsgId;
            }
            try {
                ResourceLocation rl = new ResourceLocation(s);
                if ("tensura".equals(rl.m_135827_())
                        && !rl.m_135815_().isEmpty()
                        && !looksLikeSkillId(rl.m_135815_())) {
                    return rl;
                }
            } catch (Exception ignored) {
                return null;
            }
        }

        return null;
    }

    /**
     * Case-insensitive substring test, so "FireSkill" and "skill_fire" both count; null or empty
     * is never skill-like.
     */
    private static boolean looksLikeSkillId(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.contains("skill");
    }

    /**
     * Null, empty text or any listed key counts as generic, so resolveDetailed treats a missing
     * stage-1 key the same as a generic one.
     */
    public static boolean isGeneric(ResourceLocation id) {
        if (id == null) {
            return true;
        }
        String s = id.toString();
        if (s.isEmpty()) {
            return true;
        }

        if (GENERIC_DAMAGE_TYPES.contains(s)) {
            return true;
        }
        if ("tensura".equals(id.m_135827_())
                && "none".equals(id.m_135815_())) {
            return true;
        }
        return false;
    }

    /**
     * Every member whose name passes nameMatchesStage2 goes into candidatesOut, even one that
     * yields no key, so the debug list shows what was examined. Keys come from true boolean flags,
     * through the member name, and from the value itself.
     */
    private static Optional<ResourceLocation> resolveStage2ElementKey(DamageSource source, List<Candidate> candidatesOut) {
        if (source == null) {
            return Optional.empty();
        }

        String className = source.getClass().getName();
        if (!className.startsWith("com.github.manasmods.tensura.")) {
            return Optional.empty();
        }

        List<Stage2KeyCandidate> keys = new ArrayList<>();

        List<NamedValue> namedValues = collectNamedValues(source);
        for (NamedValue nv : namedValues) {
            if (!nameMatchesStage2(nv.name())) {
                continue;
            }

            Object value = nv.value();
            String debugString = toDebugString(value);
            candidatesOut.add(new Candidate(nv.name(), debugString));

            // A true flag contributes through its name: a field "fireAttack" holding true gives
            // tensura:element_fire. False flags skip this step.
            if (value instanceof Boolean b && b) {
                String inferred = inferElementKeyFromString(nv.name());
                if (inferred != null) {
                    try {
                        keys.add(new Stage2KeyCandidate(new ResourceLocation(inferred), true));
                    } catch (Exception ignored) {
                    }
                }
            }

            Optional<Stage2KeyCandidate> fromValue = stage2CandidateFromValue(value);
            fromValue.ifPresent(keys::add);
        }

        // The first hinted candidate in discovery order wins. Only enum-derived candidates can
        // lack the hint, so an enum NORMAL (tensura:element_normal) is used only when nothing
        // hinted was found.
        if (!keys.isEmpty()) {
            for (Stage2KeyCandidate c : keys) {
                if (c.hasElementHint()) {
                    return Optional.of(c.key());
                }
            }
            return Optional.of(keys.get(0).key());
        }

        // Last resort over the recorded debug strings: a candidate text "SomeType(holy_damage)"
        // infers tensura:element_holy. Null values were recorded as "<null>" and infer nothing.
        for (Candidate candidate : candidatesOut) {
            String inferred = inferElementKeyFromString(candidate.value());
            if (inferred != null) {
                try {
                    ResourceLocation key = new ResourceLocation(inferred);
                    return Optional.of(key);
                } catch (Exception ignored) {
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Lowercased name filter. "damagetype" counts only without "skill", the bare name "type" must
     * match exactly, and any name holding an element word passes, e.g. "darkFlag".
     */
    private static boolean nameMatchesStage2(String name) {
        if (name == null) {
            return false;
        }
        String n = name.toLowerCase(Locale.ROOT);
        return n.contains("element")
                || n.contains("attribute")
                || n.contains("resistance")
                || n.contains("nature")
                || n.contains("affinity")
                || (n.contains("damagetype") && !n.contains("skill"))
                || n.equals("type")
                || containsElementWord(n);
    }

    /**
     * Enums, ResourceLocations, Strings and then anything with a location via tryGetLocation are
     * tried in that order. The result is empty when nothing fits or the key cannot be built.
     */
    private static Optional<Stage2KeyCandidate> stage2CandidateFromValue(Object value) {
        if (value == null) {
            return Optional.empty();
        }

        // Any enum becomes tensura:element_ plus its lowercased constant name, hinted only if that
        // name holds an element word. FIRE_BALL gives tensura:element_fire_ball with the hint;
        // NORMAL gives tensura:element_normal without it.
        if (value instanceof Enum<?> enumValue) {
            String name = enumValue.name().toLowerCase(Locale.ROOT);
            if (name.isEmpty()) {
                return Optional.empty();
            }
            try {
                ResourceLocation key = new ResourceLocation(DERIVED_ELEMENT_PREFIX + name);
                return Optional.of(new Stage2KeyCandidate(key, containsElementWord(name)));
            } catch (Exception ignored) {
                return Optional.empty();
            }
        }

        // A tensura key that already looks element-like is kept unchanged. Any other key, whatever
        // its m_135827_(), is reduced to a derived element key when its full text holds an element
        // word, e.g. "minecraft:fire" gives tensura:element_fire.
        if (value instanceof ResourceLocation rl) {
            if ("tensura".equals(rl.m_135827_())
                    && !rl.m_135815_().isEmpty()
                    && looksLikeElementOrResistance(rl.m_135815_())) {
                return Optional.of(new Stage2KeyCandidate(rl, true));
            }

            String inferred = inferElementKeyFromString(rl.toString());
            if (inferred != null) {
                try {
                    ResourceLocation key = new ResourceLocation(inferred);
                    return Optional.of(new Stage2KeyCandidate(key, true));
                } catch (Exception ignored) {
                    return Optional.empty();
                }
            }
            return Optional.empty();
        }

        if (value instanceof String s) {
            String inferred = inferElementKeyFromString(s);
            if (inferred != null) {
                try {
                    ResourceLocation key = new ResourceLocation(inferred);
                    return Optional.of(new Stage2KeyCandidate(key, true));
                } catch (Exception ignored) {
                    return Optional.empty();
                }
            }
            return Optional.empty();
        }

        // Applies the same two-step rule as for a ResourceLocation, to a location reached through
        // location() or unwrapKey().
        Optional<ResourceLocation> location = tryGetLocation(value);
        if (location.isPresent()) {
            ResourceLocation rl = location.get();
            if ("tensura".equals(rl.m_135827_())
                    && !rl.m_135815_().isEmpty()
                    && looksLikeElementOrResistance(rl.m_135815_())) {
                return Optional.of(new Stage2KeyCandidate(rl, true));
            }

            String inferred = inferElementKeyFromString(rl.toString());
            if (inferred != null) {
                try {
                    ResourceLocation key = new ResourceLocation(inferred);
                    return Optional.of(new Stage2KeyCandidate(key, true));
                } catch (Exception ignored) {
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Returns the derived key for the first list word found as a substring. Example:
     * "DarkFireBall" lowercases to "darkfireball", and "fire" is primary, so the result is
     * tensura:element_fire although "dark" comes first in the text.
     */
    private static String inferElementKeyFromString(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }

        String lower = value.toLowerCase(Locale.ROOT);

        for (String word : RESISTANCE_PRIMARY_WORDS) {
            if (lower.contains(word)) {
                return DERIVED_ELEMENT_PREFIX + word;
            }
        }
        for (String word : RESISTANCE_SECONDARY_WORDS) {
            if (lower.contains(word)) {
                return DERIVED_ELEMENT_PREFIX + word;
            }
        }

        return null;
    }

    /**
     * Null or empty gives false; otherwise true as soon as any ELEMENT_WORDS entry is a substring.
     */
    private static boolean containsElementWord(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        String lower = s.toLowerCase(Locale.ROOT);
        for (String word : ELEMENT_WORDS) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a tensura stage-1 key with a non-empty m_135815_() can yield an element here; e.g. path
     * "water_blade" gives tensura:element_water.
     */
    private static ResourceLocation deriveElementFromStage1(ResourceLocation stage1) {
        if (stage1 == null) {
            return null;
        }
        if (!"tensura".equals(stage1.m_135827_()) || stage1.m_135815_().isEmpty()) {
            return null;
        }

        String path = stage1.m_135815_();
        String inferred = inferElementKeyFromString(path);
        if (inferred == null) {
            return null;
        }

        try {
            return new ResourceLocation(inferred);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Broader than inferElementKeyFromString: "element", "resist" or "attribute" counts without a
     * specific element word. Both callers pass m_135815_() of an existing key, so the path is not
     * null.
     */
    private static boolean looksLikeElementOrResistance(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.contains("element")
                || lower.contains("resist")
                || lower.contains("attribute")) {
            return true;
        }
        for (String word : ELEMENT_WORDS) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests four flags of the source in fixed order and returns the first that holds, so a source
     * with several flags lands in the earliest bucket. With none set the result is PHYSICAL; only
     * a null source gives UNKNOWN.
     */
    private static DamageCategory resolveStage3FallbackCategory(DamageSource source) {
        if (source == null) {
            return DamageCategory.UNKNOWN;
        }
        if (source.m_19360_()) { return DamageCategory.PROJECTILE; }
        if (source.m_19387_()) { return DamageCategory.MAGIC; }
        if (source.m_19384_()) { return DamageCategory.FIRE; }
        if (source.m_19372_()) { return DamageCategory.EXPLOSION; }
        return DamageCategory.PHYSICAL;
    }

    /**
     * Walks from the runtime class up to, but not including, Object. It reads every declared field
     * and invokes every declared no-arg non-void method, including private ones, except those
     * returning a DamageSource: those are builder setters that switch a flag on the source itself.
     * Members that throw are skipped. The LinkedHashSet keeps discovery order (subclass before
     * superclass) and drops repeated name/value pairs. Method names get a trailing "()".
     */
    private static List<NamedValue> collectNamedValues(DamageSource source) {
        Set<NamedValue> out = new LinkedHashSet<>();
        for (Class<?> type = source.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    Object value = field.get(source);
                    out.add(new NamedValue(field.getName(), value));
                } catch (Exception ignored) {
                }
            }
            for (Method method : type.getDeclaredMethods()) {
                if (method.getParameterCount() != 0 || method.getReturnType() == void.class
                        || DamageSource.class.isAssignableFrom(method.getReturnType())) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    Object value = method.invoke(source);
                    out.add(new NamedValue(method.getName() + "()", value));
                } catch (Exception ignored) {
                }
            }
        }
        // The copy keeps set order, which decides which candidate the stage-2 loop sees first.
        return new ArrayList<>(out);
    }

    /**
     * Tries a public no-arg location() returning a ResourceLocation, then a public unwrapKey()
     * returning a present Optional whose content is tried again recursively. getMethod sees only
     * public methods; a missing method or other return type just falls through to empty.
     */
    private static Optional<ResourceLocation> tryGetLocation(Object obj) {
        if (obj == null) {
            return Optional.empty();
        }

        try {
            Method locationMethod = obj.getClass().getMethod("location");
            Object loc = locationMethod.invoke(obj);
            if (loc instanceof ResourceLocation rl) {
                return Optional.of(rl);
            }
        } catch (Exception ignored) {
        }

        try {
            Method unwrapKeyMethod = obj.getClass().getMethod("unwrapKey");
            Object optionalKey = unwrapKeyMethod.invoke(obj);
            if (optionalKey instanceof Optional<?> optional && optional.isPresent()) {
                return tryGetLocation(optional.get());
            }
        } catch (Exception ignored) {
        }

        return Optional.empty();
    }

    /**
     * Reads declared fields only, never methods, whose names contain "skill", subclass first. A
     * ResourceLocation gives its toString, a non-blank String is returned as is, and null is
     * skipped. Any other object is probed with tryExtractIdLikeString.
     */
    private static String tryReadSkillId(DamageSource source) {
        if (source == null) {
            return null;
        }

        String className = source.getClass().getName();
        if (!className.startsWith("com.github.manasmods.tensura.")) {
            return null;
        }

        for (Class<?> type = source.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                String name = field.getName().toLowerCase(Locale.ROOT);
                if (!name.contains("skill")) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(source);
                    if (value instanceof ResourceLocation rl) {
                        return rl.toString();
                    }
                    if (value instanceof String s && !s.isBlank()) {
                        return s;
                    }
                    if (value == null) {
                        continue;
                    }

                    String extracted = tryExtractIdLikeString(value);
                    if (extracted != null) {
                        return extracted;
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return null;
    }

    /**
     * Checks public no-arg methods returning String or ResourceLocation whose lowercased name
     * contains "id" or "name"; the first non-blank result wins. The try wraps the whole loop, so
     * one throwing method ends the search with null. getMethods returns methods in no particular
     * order, so which matching method answers first is not fixed.
     */
    private static String tryExtractIdLikeString(Object obj) {
        try {
            for (Method method : obj.getClass().getMethods()) {
                if (method.getParameterCount() != 0) {
                    continue;
                }
                Class<?> returnType = method.getReturnType();
                boolean returnsString = returnType == String.class;
                boolean returnsRl = "net.minecraft.resources.ResourceLocation".equals(returnType.getName());
                if (!returnsString && !returnsRl) {
                    continue;
                }

                String name = method.getName().toLowerCase(Locale.ROOT);
                if (!(name.contains("id") || name.contains("name"))) {
                    continue;
                }

                Object value = method.invoke(obj);
                if (value instanceof ResourceLocation rl) {
                    return rl.toString();
                }
                if (value instanceof String s && !s.isBlank()) {
                    return s;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Keys and strings come back as they are, enums as "Type.CONSTANT", and objects with a
     * location as "SimpleName(location)". Anything else becomes "SimpleName(toString)", and null
     * becomes "<null>".
     */
    private static String toDebugString(Object value) {
        if (value == null) {
            return "<null>";
        }
        if (value instanceof ResourceLocation rl) {
            return rl.toString();
        }
        if (value instanceof Enum<?> e) {
            return e.getDeclaringClass().getSimpleName() + "." + e.name();
        }
        if (value instanceof String s) {
            return s;
        }

        Optional<ResourceLocation> loc = tryGetLocation(value);
        if (loc.isPresent()) {
            return value.getClass().getSimpleName() + "(" + loc.get() + ")";
        }
        return value.getClass().getSimpleName() + "(" + value + ")";
    }

    /**
     * Keeps at most the first ten non-null candidates in order and returns an unmodifiable list;
     * an empty input gives List.of().
     */
    private static List<Candidate> previewCandidates(List<Candidate> candidates) {
        if (candidates.isEmpty()) {
            return List.of();
        }
        List<Candidate> result = new ArrayList<>();
        for (Candidate c : candidates) {
            if (c == null) {
                continue;
            }
            result.add(c);
            if (result.size() >= 10) {
                break;
            }
        }
        return List.copyOf(result);
    }

    /**
     * Equality on both name and value lets the LinkedHashSet drop exact repeats while keeping
     * distinct values under the same name.
     */
    private record NamedValue(String name, Object value) {
    }

    /**
     * Candidate 含义：从 DamageSource 的字段/方法反射中提取到一个元素/属性相关候选值。
     *
     * @param name  字段名或方法名（用于日志排查）
     * @param value toDebugString 后的字符串表示
     */
    public record Candidate(String name, String value) {
    }

    /**
     * Resolution 含义：一次 DamageSource 解析的完整快照（Stage1/Stage2/Stage3 + skill + candidates）。
     * <p>
     * 语义约束：
     * - stage1DamageTypeKey 可能为 generic；
     * - stage2ElementKey 是 tensura 元素/属性 key；
     * - selectedKey 是最终选定的 key；
     * - fallbackCategory 是 vanilla 回退桶。
     *
     * @param stage1DamageTypeKey Stage1 入口 key（msgId 映射或反射获取）
     * @param stage1Generic       Stage1 是否为 generic
     * @param stage2ElementKey    Stage2 元素/属性 key
     * @param skillId             技能 ID（如果可读）
     * @param selectedKey         最终选定的 key
     * @param fallbackCategory    Stage3 回退桶
     * @param candidatesPreview   反射扫描到的候选列表
     */
    public record Resolution(
            ResourceLocation stage1DamageTypeKey,
            boolean stage1Generic,
            ResourceLocation stage2ElementKey,
            String skillId,
            ResourceLocation selectedKey,
            DamageCategory fallbackCategory,
            List<Candidate> candidatesPreview
    ) {
    }

    /**
     * A key plus whether an element word backed it; stage 2 prefers hinted entries over the first
     * one found.
     */
    private record Stage2KeyCandidate(ResourceLocation key, boolean hasElementHint) {
    }
}
