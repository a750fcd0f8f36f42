package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;

import java.io.File;

/**
 * The SDK location, or its nearest existing parent when it does not exist yet, must be a writable
 * folder.
 */
public class PathWritableValidator implements Validator {
    @Override
    public SdkValidation validate(String path) {
        if (StringUtil.isEmpty(path)) {
            return SdkValidation.SUCCESS;
        }
        File file = new File(path).getAbsoluteFile();
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null || !file.isDirectory() || !file.canWrite()) {
            return new SdkValidation(SdkValidation.Status.ERROR, SdkBundle.message("sdk.path.writable.error"));
        }
        return SdkValidation.SUCCESS;
    }
}
