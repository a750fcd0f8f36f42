/*
 * Static entry points that locate a module's config.json and hand it to a new ConfigFile on every
 * call. Every read or update therefore reparses the file from disk, and nothing is cached between
 * calls.
 */
package com.huawei.deveco.res.inspection.base;

import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.common.ModuleUtil;
import com.intellij.openapi.module.Module;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Operation utils for config.json
 *
 */
public class ConfigFileUtil {

    private static File getConfigFile(Module currentModule) {
        String modulePath = ModuleUtil.getModulePath(currentModule);
        return ConfigJsonManager.getConfigJsonFile(modulePath);
    }

    public static List<String> getReqPermissions(Module currentModule) {
        File configFile = getConfigFile(currentModule);
        // A module without a config file yields an empty list, while a file that fails to parse
        // can still yield null from ConfigFile.
        return configFile == null ? Collections.emptyList() : new ConfigFile(configFile).getReqPermissions();
    }

    public static List<String> getAbilities(Module currentModule) {
        File configFile = getConfigFile(currentModule);
        return configFile == null ? Collections.emptyList() : new ConfigFile(configFile).getAbilities();
    }

    public static void updatePermission(Module currentModule, String permission) {
        File configFile = getConfigFile(currentModule);
        // Updates are silently skipped when no config file is found.
        if (configFile == null) {
            return;
        }
        new ConfigFile(configFile).updatePermission(permission);
    }

    public static void updateAbility(Module currentModule, String abilityName) {
        File configFile = getConfigFile(currentModule);
        if (configFile == null) {
            return;
        }
        new ConfigFile(configFile).updateAbility(abilityName);
    }
}
