/*
 * Validates a candidate SDK directory and locates its tool subfolders through the IntelliJ local
 * file system. Validation checks, in order, for null, a directory, readability and at least one
 * known subfolder. It returns a result object whose failure message comes from OhosBuildBundle.
 */
package com.huawei.tools.idea.sdk;

import com.huawei.tools.idea.common.resources.OhosBuildBundle;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>SDK包的PATH寻路地址：Java地址、JS地址、构建地址</p>
 */
public class SdkPaths {

    private static final String FD_TOOLCHAINS = "toolchains";
    private static final String FD_JAVA = "java";
    private static final String FD_JS = "js";

    /**
     * 校验路径是否为有效的SDK路径
     * @param sdkPath 路径
     * @return 校验结果
     */
    public static SdkValidationResult validationSdkPath(File sdkPath) {
        // Checked first so the later calls on sdkPath cannot fail on null.
        if (sdkPath == null) {
            return SdkValidationResult.error(OhosBuildBundle.message("huawei.sdk.path.null.error"));
        }

        // isDirectory is also false for a path that does not exist, so missing paths are rejected
        // here.
        if (!sdkPath.isDirectory()) {
            return SdkValidationResult.error(OhosBuildBundle.message("huawei.sdk.path.directory.error"));
        }

        if (!sdkPath.canRead()) {
            return SdkValidationResult.error(OhosBuildBundle.message("huawei.sdk.path.readable.error"));
        }

        VirtualFile platformFolder = getSdkToolsFolder(sdkPath, FD_TOOLCHAINS);
        VirtualFile buildToolsFolder = getSdkToolsFolder(sdkPath, FD_JAVA);
        VirtualFile platformToolsFolder = getSdkToolsFolder(sdkPath, FD_JS);

        // One existing subfolder out of toolchains, java and js is enough; for example, a
        // directory holding only js passes.
        if (platformFolder == null && buildToolsFolder == null && platformToolsFolder == null) {
            return SdkValidationResult.error(OhosBuildBundle.message("huawei.sdk.path.illegal.error"));
        }

        return SdkValidationResult.SUCCESS;
    }

    /**
     * 返回route路径下的subFolder
     * @param hwSdkPath route路径
     * @param toolsPath 子路径
     * @return SDK执行路径
     */
    public static VirtualFile getSdkToolsFolder(File hwSdkPath, String toolsPath) {
        // Paths.get joins the parts with the platform separator, which is then turned into forward
        // slashes, the form LocalFileSystem looks up.
        String hwSdkToolsPath = Paths.get(hwSdkPath.getPath(), toolsPath).toString();

        // Refreshing before the lookup lets folders created outside the IDE be seen; null is
        // returned when the folder is absent.
        return LocalFileSystem.getInstance().refreshAndFindFileByPath(FileUtil.toSystemIndependentName(hwSdkToolsPath));
    }

    /**
     * <p>SDK路径的校验结果</p>
     */
    public static class SdkValidationResult {
        @NotNull
        public static final SdkValidationResult SUCCESS = new SdkValidationResult(true, null);

        public final boolean success;
        @Nullable
        public final String message;

        @NotNull
        public static SdkValidationResult error(String message) {
            return new SdkValidationResult(false, message);
        }

        /**
         * Private, so instances come only from SUCCESS or error, keeping message null exactly when
         * success is true unless error is given null.
         */
        private SdkValidationResult(boolean success, @Nullable String message) {
            this.success = success;
            this.message = message;
        }
    }
}
