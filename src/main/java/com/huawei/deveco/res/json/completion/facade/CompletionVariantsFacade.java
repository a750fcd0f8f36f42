/*
 * Gathers auto-completion candidates for a module's config editing: resource names, ability class
 * names, JS module names, JS page paths, and system permission, event and action names. Most
 * methods pass the call on to ResourceNameFacade, ClassNameFacade or ClassFieldsFacade. The two JS
 * methods instead read the module's JS folder on disk. Nothing is cached or shared, so each call
 * works out its result again.
 */
package com.huawei.deveco.res.json.completion.facade;

import com.google.common.io.Files;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.json.ConfigJsonUtil;
import com.huawei.deveco.res.utils.ModulePathUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 为了降低类之间的耦合，提供统一入口，不需要用户理解多层级复杂的调用关系
 */
public class CompletionVariantsFacade {
    /**
     * 获取指定类型所有资源名称
     *
     * @param resType 资源类型
     * @param module  模块
     * @return 资源名称列表
     */
    //判空已由引入包提供
    public static List<String> getAllResourceNames(@NotNull final ResourceType resType, @NotNull final Module module,
                                                   @Nullable final String excludeName) {
        return ResourceNameFacade.getAllResourceNames(resType, module, excludeName);
    }

    /**
     * 获取所有的ability，包括【包名+类名】和【类名】
     *
     * @param module 模块对象
     * @return ability列表
     */
    //判空已由引入包提供
    public static List<String> getAllAbilitiesAndShortNames(@NotNull Module module) {
        String packageName = ConfigJsonUtil.getPackageName(module);
        // Full names of the subclasses found for this parent class make up the first part of the
        // result.
        List<String> allAbilities = getAllSubClassNames("ohos.aafwk.ability.AbilityPackage", module);
        // The copy keeps every full name first; short forms are appended after them, so each
        // in-package ability can appear twice.
        List<String> allAbilitiesWithShortNames = new ArrayList<>(allAbilities);
        for (String abilities : allAbilities) {
            // Example with package "com.example": "com.example.MainAbility" gives ".MainAbility",
            // which is kept with its leading dot; "com.example.ui.Foo" gives ".ui.Foo", which is
            // skipped because a nested package still has a dot after the first character.
            if (abilities.startsWith(packageName + ".") && !StringUtil.isEmpty(packageName)) {
                String replace = abilities.replace(packageName, "");
                if (replace.substring(1).contains(".")) {
                    continue;
                }
                allAbilitiesWithShortNames.add(replace);
            }
        }
        return allAbilitiesWithShortNames;
    }

    /**
     * 获取目标类的所有子类的名称
     *
     * @param parentClassName 目标类名
     * @return 子类名称
     */
    //判空已由引入包提供
    public static List<String> getAllSubClassNames(@NotNull String parentClassName, @NotNull Module module) {
        return ClassNameFacade.getAllSubClassNames(parentClassName, module);
    }

    /**
     * 获取工程下所有js的模块名称
     *
     * @param module 工程所在的当前模块
     * @return 模块名称列表
     */
    public static List<String> getAllJsModuleName(@NotNull Module module) {
        String mainPath = ModulePathUtil.getJsPath(module);
        File file = new File(mainPath);
        boolean exists = file.exists();
        if (!exists) {
            return new ArrayList<>();
        }
        // listFiles returns null when the path is not a directory or cannot be read, and an empty
        // folder gives no modules.
        if (file.listFiles() == null || file.listFiles().length == 0) {
            return new ArrayList<>();
        }
        // Only the direct subfolders of the JS folder count as module names; plain files at that
        // level are left out.
        return Arrays.stream(file.listFiles()).filter(File::isDirectory).map(File::getName).collect(Collectors.toList());
    }

    /**
     * 获取工程下所有js的页面
     *
     * @param module 模块对象
     * @return 页面名称列表
     */
    //判空已由引入包提供
    public static List<String> getAllJsPageName(@NotNull Module module) {
        String mainPath = ModulePathUtil.getJsPath(module);
        File file = new File(mainPath);
        boolean exists = file.exists();
        if (!exists) {
            return new ArrayList<>();
        }
        if (file.listFiles() == null || file.listFiles().length == 0) {
            return new ArrayList<>();
        }
        // The traversal also walks the root and every nested folder, so pages at any depth are
        // found.
        List<String> result = new ArrayList<>();
        // 广度优先遍历js模块下的所有直接及间接子项
        for (File curentFile : Files.fileTraverser().breadthFirst(file)) {
            boolean condition = curentFile.getName().endsWith(".hml") || curentFile.getName().endsWith(".html");
            if (condition) {
                String[] split = curentFile.getName().split("\\.");
                // Exactly one dot is allowed, so a name such as "index.page.hml" is ignored.
                if (split.length == 2) {
                    String parentName = curentFile.getParentFile().getName();
                    String grandParentName = curentFile.getParentFile().getParentFile().getName();
                    // A page counts only when its file stem equals its folder name. For example,
                    // "default/pages/index/index.hml" has parent "index" and grandparent "pages",
                    // which gives "pages/index/index".
                    if (parentName.equals(split[0])) {
                        result.add(grandParentName + "/" + parentName + "/" + parentName);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取Manifest可以加载的的系统预定义权限（不含GateWay权限）
     *
     * @param module 模块对象
     * @return 系统预定义的权限列表
     */
    //判空已由引入包提供
    public static List<String> getAvailablePermissionNames(@NotNull Module module) {
        return ClassFieldsFacade.getSystemPermissionNames(module);
    }

    /**
     * 获取可用公共事件的名称列表
     *
     * @param module 模块对象
     * @return 事件的名称的列表
     */
    //判空已由引入包提供
    public static List<String> getAvailableEventNames(@NotNull Module module) {
        return ClassFieldsFacade.getSystemEventNames(module);
    }

    /**
     * 获取可用交互类型名称的列表
     *
     * @param module 模块对象
     * @return 交互类型名称的列表
     */
    //判空已由引入包提供
    public static List<String> getAvailableActionNames(@NotNull Module module) {
        return ClassFieldsFacade.getSystemActionNames(module);
    }
}
