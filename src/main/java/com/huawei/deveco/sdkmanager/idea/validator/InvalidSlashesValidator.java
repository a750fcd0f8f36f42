package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.intellij.openapi.util.SystemInfo;

/**
 * The SDK location uses the separator of this system, once between names.
 */
public class InvalidSlashesValidator implements Validator {
    @Override
    public SdkValidation validate(String path) {
        if (path == null) {
            return SdkValidation.SUCCESS;
        }
        char wrongSlash = SystemInfo.isWindows ? '/' : '\\';
        String slash = SystemInfo.isWindows ? "\\" : "/";
        // A Windows UNC path starts with two backslashes; after that a doubled separator is wrong.
        String rest = SystemInfo.isWindows && path.startsWith("\\\\") ? path.substring(2) : path;
        if (path.indexOf(wrongSlash) >= 0 || rest.contains(slash + slash)) {
            return new SdkValidation(SdkValidation.Status.ERROR, SdkBundle.message("sdk.path.slashes.error"));
        }
        return SdkValidation.SUCCESS;
    }
}
