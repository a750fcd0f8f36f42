// Stand-in for the maker's absent library com.huawei.common: only what this plug-in calls.
package com.huawei.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Optional;

/**
 * Where a module of a HarmonyOS project lives and what it declares. A Gradle module "app.entry"
 * is the folder "entry" of the project; the root module, named after the project folder, is the
 * project folder itself.
 */
public final class ModuleUtil {
    private ModuleUtil() {
    }

    /**
     * @return the last dot-separated part of the module name, e.g. "entry" for "app.entry"
     */
    public static String getModuleName(Module module) {
        String name = module.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static boolean isRootModule(Module module) {
        String basePath = module.getProject().getBasePath();
        return basePath != null && new File(basePath).getName().equals(getModuleName(module));
    }

    /**
     * @return the module folder, or "" when the project has no folder
     */
    public static String getModulePath(Module module) {
        String basePath = module.getProject().getBasePath();
        if (basePath == null) {
            return "";
        }
        return isRootModule(module) ? basePath : new File(basePath, getModuleName(module)).getPath();
    }

    /**
     * @return the "package" of the module's src/main/config.json, empty when the file or the value
     *     is missing
     */
    public static Optional<String> getModulePackageName(Module module) {
        File configJson = new File(getModulePath(module), "src" + File.separator + "main" + File.separator + "config.json");
        try {
            JSONObject root = JSON.parseObject(new String(Files.readAllBytes(configJson.toPath()), StandardCharsets.UTF_8));
            JSONObject moduleObject = root == null ? null : root.getJSONObject("module");
            return Optional.ofNullable(moduleObject == null ? null : moduleObject.getString("package"));
        } catch (IOException | RuntimeException e) {
            return Optional.empty();
        }
    }

    public static Module[] getModuleDependencies(Module module) {
        return ModuleRootManager.getInstance(module).getDependencies();
    }
}
