/*
 * Project service that finds the system resource table class visible to a module and answers
 * questions about its fields. Field names start with a resource type's display name followed by an
 * underscore. Name lists are cached per module and per resource type in a two-level Guava cache
 * with weak module keys, while hasResources and getResourceField query the class again on every
 * call. Every class lookup runs inside a read action within the module's dependency and library
 * scope.
 */
package com.huawei.deveco.res.rrm;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.utils.CacheUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 用于缓存系统资源表
 */
public class SystemResourceRepository {

    private static final String SYSTEM_RESOURCE_TABLE_NAME = "ohos.global.systemres.ResourceTable";

    /**
     * 按模块，通过 ResourceType 得到所对应的常量名列表
     */
    @NotNull
    private final Cache<Module, Cache<ResourceType, List<String>>> myCache;

    private final Project project;

    public SystemResourceRepository(Project project) {
        // No size limit or expiry is set, so a module's entries stay until the module is collected.
        myCache = CacheBuilder.newBuilder().weakKeys().build();
        this.project = project;
    }

    public static SystemResourceRepository getInstance(Project project) {
        return ServiceManager.getService(project, SystemResourceRepository.class);
    }

    /** 通过 ResourceType 得到所对应的常量名列表 */
    public List<String> getResourceNames(ResourceType resourceType, Module module) {
        // Entries are kept per module, so each module's scope decides its own stored list.
        Cache<ResourceType, List<String>> cache = myCache.asMap()
                .computeIfAbsent(module, key -> CacheBuilder.newBuilder().<ResourceType, List<String>>build());
        // The loader runs only for a type not yet held in this module's cache. After that, the
        // stored list is returned even if the table later changes.
        return CacheUtils.getAndUnwrap(cache, resourceType, () -> loadResourceNames(resourceType, module));
    }

    public boolean hasResources(Module module, ResourceType resType) {
        PsiField[] allFields = getAllPsiFields(module);
        if (allFields == null) {
            return false;
        }
        // For example, if the display name were string, the prefix would be string_, so
        // string_app_name matches and strings_x does not.
        String prefix = resType.getDisplayName() + "_";
        return Arrays.stream(allFields)
                .map(PsiField::getName)
                .anyMatch(name -> name.startsWith(prefix));
    }

    /** 按名称查找系统资源字段，不存在时返回null */
    public PsiField getResourceField(Module module, String resourceName) {
        // Looks up one field by name, including inherited fields because the second argument is
        // true. It returns null when either the class or the field is missing.
        return ApplicationManager.getApplication().runReadAction((Computable<PsiField>) () -> {
            // 在模块及其依赖与库的范围内查找系统资源表
            PsiClass globalResourceTable = JavaPsiFacade.getInstance(project)
                    .findClass(SYSTEM_RESOURCE_TABLE_NAME, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
            if (globalResourceTable != null) {
                return globalResourceTable.findFieldByName(resourceName, true);
            }
            return null;
        });
    }

    private List<String> loadResourceNames(ResourceType resType, Module module) {
        PsiField[] allFields = getAllPsiFields(module);
        if (allFields == null) {
            // A missing table gives an empty list rather than null, so callers and the cache
            // always receive a list.
            return Collections.emptyList();
        }
        String prefix = resType.getDisplayName() + "_";
        return Arrays.stream(allFields)
                .map(PsiField::getName)
                .filter(Objects::nonNull)
                .filter((name) -> name.startsWith(prefix))
                .collect(Collectors.toList());
    }

    private PsiField[] getAllPsiFields(Module module) {
        // Returns null instead of an empty array when the class is not found in the module's
        // scope; both callers check for that.
        return ApplicationManager.getApplication().runReadAction((Computable<PsiField[]>) () -> {
            PsiClass globalResourceTable = JavaPsiFacade.getInstance(project)
                    .findClass(SYSTEM_RESOURCE_TABLE_NAME, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
            if (globalResourceTable != null) {
                // The result also includes fields inherited from superclasses.
                return globalResourceTable.getAllFields();
            }
            return null;
        });
    }
}
