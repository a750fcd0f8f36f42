/*
 * Merges a module's own resource names with SDK resource names of the same type into completion
 * strings. Module entries come first, with the optional excluded name removed. SDK entries follow
 * with the "$ohos:" prefix. Both sources pass through getCompletionItemName for the same
 * formatting.
 */
package com.huawei.deveco.res.json.completion.facade;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rrm.SystemResourceRepository;
import com.intellij.openapi.module.Module;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 针对项目自定义资源和sdk资源统一获取资源名称
 */
class ResourceNameFacade {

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
        List<String> moduleResourceNames = getModuleResourceNames(resType, module, excludeName);
        List<String> systemResourceNames = getSystemResourceNames(resType, module);
        // Duplicates are not removed, so a name present in both sources appears once with each
        // prefix.
        List<String> results = new LinkedList<>(moduleResourceNames);
        results.addAll(systemResourceNames);
        return results;
    }

    /**
     * 获取项目自定义资源的资源名称
     *
     * @param resType      资源类型
     * @param module       模块
     * @param excludeName  需要排除的资源名称
     * @return 资源名称列表
     */
    //判空已由引入包提供
    private static List<String> getModuleResourceNames(@NotNull final ResourceType resType,
                                                       @NotNull final Module module, @Nullable final String excludeName) {
        // Keys of the app resource map are the raw names; a null excludeName never equals a key,
        // so nothing is filtered out.
        return ResourceRepositoryManager.getAppResources(module).getResources(resType).keySet().stream()
                .filter(resName -> !resName.equals(excludeName))
                .map(resName -> getCompletionItemName(resName, resType, false)).collect(Collectors.toList());
    }

    /**
     * 获取sdk资源名称
     *
     * @param resType 资源类型
     * @param module  模块
     * @return 资源名称列表
     */
    //判空已由引入包提供
    private static List<String> getSystemResourceNames(@NotNull final ResourceType resType,
        @NotNull final Module module) {
        return SystemResourceRepository.getInstance(module.getProject()).getResourceNames(resType, module)
            .stream().map(resName -> getCompletionItemName(resName, resType, true)).collect(Collectors.toList());
    }

    /**
     * 获取用于自动补充下拉列表方法的资源名称
     *
     * @param resName          资源名
     * @param resType          资源类型
     * @param isSystemResource 是否是系统资源
     * @return 用于自动补充下拉列表的资源名称
     */
    @NotNull
    private static String getCompletionItemName(String resName, ResourceType resType, boolean isSystemResource) {
        String prefix = isSystemResource ? "$ohos:" : "$";
        // The first displayName length plus one characters of the key are cut off. For a display
        // name of 6 characters, a key of those 6 characters, one separator and "app_name" becomes
        // "$" + type name + ":app_name", or "$ohos:" + type name + ":app_name" for SDK resources.
        // A key shorter than that throws StringIndexOutOfBoundsException.
        return prefix + resType.getName() + ":" + resName.substring(resType.getDisplayName().length() + 1);
    }
}
