package com.huawei.deveco.res.utils;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * 模块路径工具类
 *
 */
public class ModulePathUtil {

    /**
     * 文件路径转化成文件对象
     *
     * @param filePath 文件路径
     * @return 文件对象
     */
    @Nullable
    public static VirtualFile convertPath2Vf(String filePath) {
        // Returns null when no file exists at the path yet.
        return LocalFileSystem.getInstance().findFileByIoFile(new File(filePath));
    }

    /**
     * 获得模块Settings.gradle的路径
     * <p>
     * 格式：${projectRootPath}/settings.gradle
     *
     * @param module 模块
     * @return 工程根节点配置文件路径
     */
    public static String getSettingsGradlePath(Module module) {
        // Built on the project base path when available, else on the module's first content root.
        // Project /p gives /p/settings.gradle.
        if (module != null && module.getProject().getBasePath() != null) {
            return module.getProject().getBasePath() + "/settings.gradle";
        }
        return getBasePath(module) + "/settings.gradle";
    }

    /**
     * 获得模块根路径
     * <p>
     * 格式：${projectRootPath}/${moduleName}
     *
     * @param module 模块
     * @return 模块根路径
     */
    public static String getBasePath(Module module) {
        if (module != null) {
            if (ModuleRootManager.getInstance(module) != null) {
                // Expects at least one content root; with an empty root array, indexing [0]
                // throws.
                return ModuleRootManager.getInstance(module).getContentRoots()[0].getPath();
            }
        }
        // A null module yields "", so every derived path becomes root-relative, e.g.
        // getConfigJsonPath(null) returns "/src/main/config.json".
        return "";
    }

    /**
     * 获得模块src路径
     * <p>
     * 格式：${projectRootPath}/${moduleName}/src
     *
     * @param module 模块
     * @return 模块src路径
     */
    public static String getSrcPath(Module module) {
        return getBasePath(module) + "/src";
    }

    /**
     * 获得模块src->main的路径
     * <p>
     * 格式：${projectRootPath}/${moduleName}/src/main
     *
     * @param module 模块
     * @return 模块src main路径
     */
    public static String getMainPath(Module module) {
        // Example: root /p/entry gives /p/entry/src/main, and getJsPath then gives
        // /p/entry/src/main/js.
        return getSrcPath(module) + "/main";
    }

    /**
     * 获得模块src->ohosTest的路径
     * <p>
     * 格式：${projectRootPath}/${moduleName}/src/ohosTest
     *
     * @param module 模块
     * @return 模块src ohosTest路径
     */
    public static String getOhosTestPath(Module module) {
        return getSrcPath(module) + "/ohosTest";
    }

    /**
     * 获得模块资源所在目录路径
     * <p>
     * 格式：${projectRootPath}/${moduleName}/src/main/js
     *
     * @param module 模块
     * @return 资源所在目录路径
     */
    public static String getJsPath(Module module) {
        return getMainPath(module) + "/js";
    }

    /**
     * 获得模块config.json的路径
     * <p>
     * 格式：${projectRootPath}/${moduleName}/src/main/config.json
     *
     * @param module 模块
     * @return config.json的路径
     */
    public static String getConfigJsonPath(Module module) {
        return getMainPath(module) + "/config.json";
    }

    /**
     * 获得模块ohosTest/config.json的路径
     * <p>
     * 格式：${projectRootPath}/${moduleName}/src/ohosTest/config.json
     *
     * @param module 模块
     * @return ohosTest/config.json的路径
     */
    public static String getOhosTestConfigJsonPath(Module module) {
        return getOhosTestPath(module) + "/config.json";
    }

    /**
     * 获得模块build.gradle的路径
     * <p>
     * 格式：${projectRootPath}/${moduleName}/build.gradle
     *
     * @param module 模块
     * @return build.gradle的路径
     */
    public static String getBuildGradlePath(Module module) {
        return getBasePath(module) + "/build.gradle";
    }
}
