package com.huawei.deveco.res.rsi.service;

import com.huawei.common.ModuleUtil;
import com.huawei.deveco.res.utils.HarmonyModuleTypeUtil;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyProjectService {
    private final Project project;
    /**
     * Entries are never removed. A stored null means "no package name" and still counts as cached.
     */
    private Map<Module, String> pkgNameCache = new LinkedHashMap<>();

    /**
     * Instantiates a new HarmonyProjectService.
     *
     * @param project the project
     */
    public HarmonyProjectService(Project project) {
        this.project = project;
    }

    /**
     * Gets instance.
     *
     * @param project the project
     * @return the instance
     */
    public static HarmonyProjectService getInstance(Project project) {
        return ServiceManager.getService(project, HarmonyProjectService.class);
    }

    /**
     * Is Harmony Project Boolean.
     *
     * @return the boolean
     */
    public boolean isHarmonyOSProject() {
        return true;
    }

    /**
     * Gets module package name
     *
     * @param module the module
     * @return the package name
     */
    @Nullable
    public String getModulePackageName(Module module) {
        // Checks containsKey rather than a null result, so a module without a package name is
        // looked up only once.
        if (!pkgNameCache.containsKey(module)) {
            String pkgName = ModuleUtil.getModulePackageName(module).orElse(null);
            pkgNameCache.put(module, pkgName);
        }
        return pkgNameCache.get(module);
    }

    /**
     * Gets module dependency
     *
     * @param module the module
     * @return the instance
     */
    @NotNull
    public Module[] getModuleDependency(@NotNull Module module) {
        // Keeps only HAR modules, drops duplicates by module file path, and preserves first-seen
        // order. A null result gives an empty array.
        Module[] moduleDependencies = ModuleUtil.getModuleDependencies(module);
        if (moduleDependencies == null) {
            return new Module[0];
        }
        List<@NotNull Module> moduleList = new ArrayList<>();
        for (Module dependency : moduleDependencies) {
            if (HarmonyModuleTypeUtil.isHarModule(dependency)) {
                if (!haveSameModule(moduleList, dependency)) {
                    moduleList.add(dependency);
                }
            }
        }
        return moduleList.toArray(new Module[0]);
    }

    private boolean haveSameModule(List<@NotNull Module> moduleList, Module har) {
        for (Module moduleLi : moduleList) {
            // Compares file paths rather than identity, so two Module objects for the same module
            // file count as one.
            if (har.getModuleFilePath().equals(moduleLi.getModuleFilePath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets module package name
     *
     * @param module the module
     * @param pkgName the package name
     */
    public void setModulePackage(Module module, String pkgName) {
        pkgNameCache.put(module, pkgName);
    }

}
