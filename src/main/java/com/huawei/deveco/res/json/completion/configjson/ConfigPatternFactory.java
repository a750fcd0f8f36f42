/*
 * Builds PSI element patterns that locate the caret inside specific string values of the config
 * JSON tree. Each pattern starts at the leaf token under completion and requires its parent to be
 * a JSON string literal. It then constrains the ancestors by type and property name, either step
 * by step with withParent or at a fixed depth with withSuperParent. createPropertyPattern is the
 * shared building block, reused by the other factories to require that an object or string sits
 * inside the array or value of a named property.
 */
package com.huawei.deveco.res.json.completion.configjson;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;

/**
 * 该类是智能提示的模式工厂 添加各个场景的智能提示处理
 */
public final class ConfigPatternFactory {
    /**
     * Depths for withSuperParent are counted from the completion leaf. Level 1 is the string
     * literal, level 2 is the property or array holding it, and levels 3 and 4 are the containers
     * above those.
     */
    private static final int LEVEL_GRAND_GRANDPA = 4;

    private static final int LEVEL_GREAT_GRANDPA = 3;

    private static final int LEVEL_GRANDPA = 2;

    /**
     * Only static factories are offered, so instances cannot be created outside the class.
     */
    private ConfigPatternFactory() {
    }

    /**
     * 该方法 创建property模式
     *
     * @param aClass 类
     * @param propertyName 属性名
     * @param <T> config json中的属性名
     * @return PsiElement
     */
    public static <T extends PsiElement> PsiElementPattern.Capture<PsiElement> createPropertyPattern(Class<T> aClass,
        String propertyName) {
        // Matches an element whose parent has the given type and whose grandparent is a property
        // with the given name. With JsonStringLiteral it hits the caret in "bundleName":
        // "<caret>". With JsonArray it describes an element that lies inside "abilities": [ ... ].
        return PlatformPatterns.psiElement()
            .withParent(
                PlatformPatterns.psiElement(aClass)
                    .withParent(PlatformPatterns.psiElement(JsonProperty.class).withName(propertyName)));
    }

    /**
     * 该方法 创建moduleName模式
     *
     * @return PsiElement
     */
    public static PsiElementPattern.Capture<PsiElement> createModuleNamePattern() {
        PsiElementPattern.Capture<PsiElement> moduleNamePattern =
            PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class));
        // Level 2 must be a property named name, and the element two levels above that must be the
        // module property, so this fires for "module": {"name": "<caret>"}. The level between them
        // is the module's object.
        return moduleNamePattern.withSuperParent(LEVEL_GRANDPA,
            PlatformPatterns.psiElement().withName("name").withSuperParent(LEVEL_GRANDPA,
                PlatformPatterns.psiElement().withName("module")));
    }

    /**
     * 该方法 创建ability名字的智能提示模式
     *
     * @return PsiElement
     */
    public static PsiElementPattern.Capture<PsiElement> createAbilitiesNamePattern() {
        PsiElementPattern.Capture<PsiElement> abilityModeNamePattern =
            PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class));
        // The name property's parent object must be an element of the abilities array, giving
        // "abilities": [{"name": "<caret>"}].
        return abilityModeNamePattern.withSuperParent(LEVEL_GRANDPA,
            PlatformPatterns.psiElement().withName("name")
                .withParent(createPropertyPattern(JsonArray.class, "abilities")));
    }

    /**
     * 该方法 创建abilities中targetAbility的智能提示
     *
     * @return PsiElement
     */
    public static PsiElementPattern.Capture<PsiElement> createAbilitiesTargetAbilityPattern() {
        PsiElementPattern.Capture<PsiElement> targetAbilityPattern =
            PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class));
        // Same shape as the ability name pattern but with targetAbility as the property:
        // "abilities": [{"targetAbility": "<caret>"}].
        return targetAbilityPattern.withSuperParent(LEVEL_GRANDPA,
            PlatformPatterns.psiElement().withName("targetAbility")
                .withParent(createPropertyPattern(JsonArray.class, "abilities")));
    }

    /**
     * 该方法 创建个性权限的智能提示模式
     *
     * @return PsiElement
     */
    public static PsiElementPattern.Capture<PsiElement> createAbilitiesPermissionsPattern() {
        PsiElementPattern.Capture<PsiElement> abilityModeNamePattern =
            PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class));
        // Depth 3 skips the array that holds the string, so this matches an entry of "abilities":
        // [{"permissions": ["<caret>"]}].
        return abilityModeNamePattern.withSuperParent(LEVEL_GREAT_GRANDPA,
            PlatformPatterns.psiElement().withName("permissions")
                .withParent(createPropertyPattern(JsonArray.class, "abilities")));
    }

    /**
     * 该方法 创建通用权限的智能提示模式
     *
     * @return PsiElement
     */
    public static PsiElementPattern.Capture<PsiElement> createReqPermissionsNamePattern() {
        PsiElementPattern.Capture<PsiElement> abilityModeNamePattern =
            PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class));
        // Matches "reqPermissions": [{"name": "<caret>"}]. Unlike the abilities patterns, the
        // object must lie in the reqPermissions array.
        return abilityModeNamePattern.withSuperParent(LEVEL_GRANDPA,
            PlatformPatterns.psiElement().withName("name")
                .withParent(createPropertyPattern(JsonArray.class, "reqPermissions")));
    }

    /**
     * 该方法 创建readPermission 和writePermission 的智能提示模式
     *
     * @return PsiElement
     */
    public static PsiElementPattern.Capture<PsiElement> createAbilitiesReadOrWritePermissionPattern() {
        PsiElementPattern.Capture<PsiElement> abilityModeNamePattern =
            PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class));
        // withName with two names accepts either property, so both readPermission and
        // writePermission values inside an abilities object match.
        return abilityModeNamePattern.withSuperParent(LEVEL_GRANDPA,
            PlatformPatterns.psiElement().withName("readPermission", "writePermission")
                .withParent(createPropertyPattern(JsonArray.class, "abilities")));
    }

    /**
     * 该方法 创建数组元素的智能提示模式
     *
     * @param arrayName arrayName
     * @return PsiElement
     */
    public static PsiElementPattern.Capture<PsiElement> createArrayPattern(String arrayName) {
        PsiElementPattern.Capture<PsiElement> abilityNamePattern =
            PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class));
        // Both withParent conditions apply to the same parent. It must be a string literal that is
        // itself a direct element of the named array, as in "ability": ["<caret>"]. A string
        // nested one object deeper does not match.
        return abilityNamePattern.withParent(createPropertyPattern(JsonArray.class, arrayName));
    }

    /**
     * 该方法 create pages pattern
     *
     * @return pageCapture PsiElement
     */
    public static PsiElementPattern.Capture<PsiElement> createPagesPattern() {
        PsiElementPattern.Capture<PsiElement> pagesPattern =
            PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class));
        // Level 3 must be a pages property whose object also holds a property named name. So
        // "pages": ["<caret>"] matches only inside an object that declares name alongside it.
        return pagesPattern.withSuperParent(LEVEL_GREAT_GRANDPA,
            PlatformPatterns.psiElement(JsonProperty.class)
                .withName("pages")
                .withParent(PlatformPatterns.psiElement(JsonObject.class)
                    .withChild(PlatformPatterns.psiElement(JsonProperty.class).withName("name"))));
    }

    /**
     * 创建skills行为Action的智能提示模式
     * <p>
     * skills-actions-xxx
     *
     * @return PsiElement
     */
    public static PsiElementPattern.Capture<PsiElement> createSkillsActionsPattern() {
        PsiElementPattern.Capture<PsiElement> skillsActionsPattern =
            PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class));
        // The string must be a direct element of the actions array.
        skillsActionsPattern = skillsActionsPattern.withParent(createPropertyPattern(JsonArray.class, "actions"));
        // Level 4 is the object that owns actions, and it must be an element of the skills array:
        // "skills": [{"actions": ["<caret>"]}].
        return skillsActionsPattern.withSuperParent(LEVEL_GRAND_GRANDPA, createPropertyPattern(JsonArray.class,
            "skills"));
    }

    /**
     * 创建系统事件智能提示模式
     *
     * @return PsiElement
     */
    public static PsiElementPattern.Capture<PsiElement> createCommonEventsPattern() {
        PsiElementPattern.Capture<PsiElement> commonEventsPattern =
            PlatformPatterns.psiElement().withParent(PlatformPatterns.psiElement(JsonStringLiteral.class));
        // The string must be a direct element of the events array.
        commonEventsPattern = commonEventsPattern.withParent(createPropertyPattern(JsonArray.class, "events"));
        // Level 4 is the object holding "events", which must itself sit in the "commonEvents" array:
        // string, array, "events" property, object.
        return commonEventsPattern.withSuperParent(LEVEL_GRAND_GRANDPA, createPropertyPattern(JsonArray.class,
            "commonEvents"));
    }
}
