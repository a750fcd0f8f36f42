/*
 * Registers basic completion in config JSON files. Each extend call pairs a tree pattern built by
 * ConfigPatternFactory with a provider, so a string value at a matching position gets suggestions
 * for package and class names, page routes, system permissions, skill actions or common events.
 * Each PackageAndClassProvider instance receives a type key. The key decides whether the provider
 * offers only packages or also classes, and whether class names are limited to abilities.
 */
package com.huawei.deveco.res.json.completion.configjson;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.json.psi.JsonStringLiteral;

/**
 * 该类是一个json智能提示类 用于json中智能提示
 */
public class ConfigJsonCompletionProvider extends CompletionContributor {
    /**
     * These type keys are matched by string equality against identical constants in
     * PackageAndClassProvider, so renaming a value here means renaming it there as well.
     */
    private static final String COMPLETION_CLASS = "class";

    private static final String COMPLETION_SHORT_CLASS = "shortClass";

    private static final String COMPLETION_ABILITY_CLASS = "abilityClass";

    private static final String COMPLETION_SHORT_ABILITY_CLASS = "shortAbilityClass";

    /**
     * No constant in PackageAndClassProvider equals this key, so providers given it offer no
     * classes and list sub-packages by simple name. Providers given the plain package key insert
     * qualified names instead.
     */
    private static final String COMPLETION_PACKAGE_STRONG = "strongPackage";

    private static final String COMPLETION_PACKAGE = "package";

    /**
     * 构造函数
     */
    public ConfigJsonCompletionProvider() {
        // 智能提示包名
        extend(CompletionType.BASIC,
            ConfigPatternFactory.createPropertyPattern(JsonStringLiteral.class, "bundleName"),
            new PackageAndClassProvider(COMPLETION_PACKAGE));
        // The package and targetBundle values use the strong package key, while bundleName and
        // process use the plain package key.
        extend(CompletionType.BASIC,
            ConfigPatternFactory.createPropertyPattern(JsonStringLiteral.class, "package"),
            new PackageAndClassProvider(COMPLETION_PACKAGE_STRONG));
        extend(CompletionType.BASIC, ConfigPatternFactory.createPropertyPattern(JsonStringLiteral.class, "process"),
            new PackageAndClassProvider(COMPLETION_PACKAGE));
        extend(CompletionType.BASIC,
            ConfigPatternFactory.createPropertyPattern(JsonStringLiteral.class, "targetBundle"),
            new PackageAndClassProvider(COMPLETION_PACKAGE_STRONG));

        // 智能提示应用类
        extend(CompletionType.BASIC, ConfigPatternFactory.createModuleNamePattern(),
            new PackageAndClassProvider(COMPLETION_SHORT_CLASS));
        // Ability name entries offer only ability classes and accept a leading dot, which is
        // expanded with the package declared in the config. targetAbility expects a full ability
        // path instead.
        extend(CompletionType.BASIC, ConfigPatternFactory.createAbilitiesNamePattern(),
            new PackageAndClassProvider(COMPLETION_SHORT_ABILITY_CLASS));
        extend(CompletionType.BASIC, ConfigPatternFactory.createAbilitiesTargetAbilityPattern(),
            new PackageAndClassProvider(COMPLETION_ABILITY_CLASS));
        // targetClass offers every class of the resolved package except ResourceTable, without the
        // ability filter.
        extend(CompletionType.BASIC,
            ConfigPatternFactory.createPropertyPattern(JsonStringLiteral.class, "targetClass"),
            new PackageAndClassProvider(COMPLETION_CLASS));

        // ability数组中的类提示
        extend(CompletionType.BASIC, ConfigPatternFactory.createArrayPattern("ability"),
            new PackageAndClassProvider(COMPLETION_ABILITY_CLASS));

        // pages智能提示
        extend(CompletionType.BASIC, ConfigPatternFactory.createPagesPattern(), new PagesRouterProvider());

        // 系统权限智能提示
        extend(CompletionType.BASIC, ConfigPatternFactory.createAbilitiesPermissionsPattern(),
            new SystemPermissionProvider());
        // Three positions share permission completion: entries of an ability's permissions array,
        // name values inside reqPermissions objects, and an ability's readPermission or
        // writePermission values.
        extend(CompletionType.BASIC, ConfigPatternFactory.createReqPermissionsNamePattern(),
            new SystemPermissionProvider());
        extend(CompletionType.BASIC, ConfigPatternFactory.createAbilitiesReadOrWritePermissionPattern(),
            new SystemPermissionProvider());

        // skills中的系统Action智能提示
        extend(CompletionType.BASIC, ConfigPatternFactory.createSkillsActionsPattern(), new SystemActionsProvider());
        // 系统公共事件智能提示
        extend(CompletionType.BASIC, ConfigPatternFactory.createCommonEventsPattern(), new SystemEventsProvider());
    }
}
