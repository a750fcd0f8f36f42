package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;

import java.io.File;
import java.util.Arrays;

/**
 * The SDK location may not be the root of a file system: uninstalling would empty the drive.
 */
public class SystemRootFileValidator implements Validator {
    @Override
    public SdkValidation validate(String path) {
        if (StringUtil.isEmpty(path)) {
            return SdkValidation.SUCCESS;
        }
        File file = new File(path).getAbsoluteFile();
        File[] roots = File.listRoots();
        if (file.getParentFile() == null || (roots != null && Arrays.asList(roots).contains(file))) {
            return new SdkValidation(SdkValidation.Status.ERROR, SdkBundle.message("sdk.path.root.error"));
        }
        return SdkValidation.SUCCESS;
    }
}
