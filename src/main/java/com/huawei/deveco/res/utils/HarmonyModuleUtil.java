package com.huawei.deveco.res.utils;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.Nullable;

/**
 * Tells whether a module is a HarmonyOS module.
 */
public final class HarmonyModuleUtil {
    private HarmonyModuleUtil() {
    }

    /**
     * A HarmonyOS module has a src/main/config.json.
     */
    public static boolean isHarmonyModule(@Nullable Module module) {
        return module != null && ProjectRootUtil.getFileByRelativeModulePath(module, "/src/main/config.json", false) != null;
    }
}
