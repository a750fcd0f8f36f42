package com.huawei.tools.idea.sdk;

import com.huawei.tools.idea.common.resources.OhosBuildBundle;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks of the folders a project's local.properties names: the SDK and its native component.
 */
public final class SdkPath {
    private static final String[] NATIVE_FOLDERS = {"build-tools", "llvm", "sysroot"};

    private SdkPath() {
    }

    /**
     * Valid when the folder holds the SDK's toolchains, java or js.
     */
    @NotNull
    public static SdkValidationResult validateSdk(@Nullable File sdkPath) {
        SdkPaths.SdkValidationResult result = SdkPaths.validationSdkPath(sdkPath);
        return new SdkValidationResult(result.success, result.message);
    }

    /**
     * Valid when the folder holds a native component: its build tools, llvm or sysroot.
     */
    @NotNull
    public static SdkValidationResult validateNative(@Nullable File nativePath) {
        if (nativePath == null) {
            return new SdkValidationResult(false, OhosBuildBundle.message("huawei.sdk.path.null.error"));
        }
        if (!nativePath.isDirectory()) {
            return new SdkValidationResult(false, OhosBuildBundle.message("huawei.sdk.path.directory.error"));
        }
        if (!nativePath.canRead()) {
            return new SdkValidationResult(false, OhosBuildBundle.message("huawei.sdk.path.readable.error"));
        }
        for (String folder : NATIVE_FOLDERS) {
            if (new File(nativePath, folder).isDirectory()) {
                return new SdkValidationResult(true, null);
            }
        }
        return new SdkValidationResult(false, null);
    }

    /**
     * Whether a folder passed, and why not.
     */
    public static final class SdkValidationResult {
        public final boolean isValid;

        @Nullable
        public final String message;

        SdkValidationResult(boolean isValid, @Nullable String message) {
            this.isValid = isValid;
            this.message = message;
        }
    }
}
