/*
 * Works out file-system facts about IntelliJ modules from the project base path and the module's
 * name and module file. getModulePath treats a root module as the project directory. For any other
 * module it looks for a directory named after the last dot-separated part of the module name.
 * isRootModuleEvent combines both checks for an action event. Null modules and missing base paths
 * give empty strings or false.
 */
package com.huawei.histudio.zidl.utils;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ModuleUtil {
    private static final Logger LOGGER = Logger.getInstance(ModuleUtil.class);
    private static final String EMPTY_STRING = "";

    @NotNull
    public static String getModulePath(Module module) {
        if (module == null) {
            return EMPTY_STRING;
        }
        if (isRootModule(module)) {
            String projectPath = module.getProject().getBasePath();
            return StringUtil.isEmpty(projectPath) ? EMPTY_STRING : projectPath;
        }
        String modulePath = EMPTY_STRING;
        String projectPath = module.getProject().getBasePath();
        if (!StringUtil.isEmpty(projectPath)) {
            try {
                // A module named "proj.entry" maps to <base>/entry. If that is not an existing
                // directory, the result stays empty.
                File moduleFile = Paths.get(projectPath, ModuleUtil.getModuleName(module)).toFile();
                if (moduleFile.isDirectory()) {
                    modulePath = moduleFile.getCanonicalPath();
                }
            } catch (IOException e) {
                LOGGER.error("IDL: failed to get the module path.");
            }
        }
        return modulePath;
    }

    public static String getModuleName(Module module) {
        if (module == null) {
            return EMPTY_STRING;
        }
        // The dot is escaped because split takes a regex. A name with no dots comes back whole.
        List<String> moduleName = Arrays.asList(module.getName().split("\\."));
        return moduleName.get(moduleName.size() - 1);
    }

    public static boolean isRootModule(Module module) {
        if (module == null || StringUtil.isEmpty(module.getProject().getBasePath())) {
            return false;
        }
        String projectPath = new File(module.getProject().getBasePath()).getPath();
        StringBuilder modulePath = new StringBuilder(new File(module.getModuleFilePath()).getPath());
        // Cuts off the module file's name and keeps its directory, so /proj/.idea/modules/app.iml
        // becomes /proj/.idea/modules.
        int lastIndex = modulePath.lastIndexOf(File.separator);
        if (lastIndex != -1) {
            modulePath.delete(lastIndex, modulePath.length());
        }
        // Separators are turned into slashes and "/.idea/modules" is removed. A module file kept
        // directly in the project directory or under .idea/modules therefore counts as root, and
        // the example above reduces to /proj.
        return modulePath.toString().replace("\\", "/").replace("/.idea/modules",
                EMPTY_STRING).equals(projectPath.replace("\\", "/"));
    }

    public static boolean isRootModuleEvent(AnActionEvent event) {
        if (event == null) {
            return false;
        }
        Module module = event.getData(LangDataKeys.MODULE);
        if (isNullModule(module) || event.getProject() == null) {
            return false;
        }
        // For a root module, getModulePath returns the base path itself, so this is true. For
        // other modules it holds only when the canonical module directory equals the base path.
        return Objects.equals(ModuleUtil.getModulePath(module), event.getProject().getBasePath());
    }

    public static boolean isNullModule(Module module) {
        return module == null || module.getModuleFile() == null;
    }
}
