/*
 * Per-module service that answers whether a module belongs to a Harmony project. It works the
 * answer out once and caches it. getInstance returns the instance registered for the module. On
 * the first call, isHarmonyModule passes only the owning project's base path to ProjectUtil and
 * stores the result in two fields. Later calls return the stored value.
 */
package com.huawei.deveco.res.rsi.service;

import com.huawei.common.ProjectUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * HarmonyModuleRecognizer
 *
 */
public class HarmonyModuleRecognizer {
    private final Module module;

    /**
     * Stays false until the first check; after that, isHarmony is reused and the base path is not
     * re-examined.
     */
    private boolean initialized = false;
    private boolean isHarmony ;

    private HarmonyModuleRecognizer(Module module) {
        this.module = module;
    }

    /**
     * Gets instance.
     *
     * @param module the module
     * @return the instance
     */
    public static HarmonyModuleRecognizer getInstance(@NotNull Module module) {
        return module.getService(HarmonyModuleRecognizer.class);
    }

    /**
     * Is Harmony Module Boolean.
     *
     * @return the boolean
     */
    public boolean isHarmonyModule() {
        // The check sees only the project's base path, nothing specific to this module.
        if(!initialized){
            isHarmony = ProjectUtil.isHarmonyProject(module.getProject().getBasePath());
            initialized = true;
        }
        return isHarmony;
    }

    private boolean hasHarmonyManifest() {
        if (module == null) {
            return false;
        }

        VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();
        for (VirtualFile vFile : contentRoots) {
            VirtualFile config = vFile.findChild("config.json");
            if(config == null) {
                config = vFile.findFileByRelativePath("src/main/config.json");
            }
            if(config != null) {
                return true;
            }
        }

        return false;
    }
}
