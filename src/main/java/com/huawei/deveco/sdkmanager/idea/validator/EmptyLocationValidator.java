/*
 * Reports an error when the location is empty or only whitespace; every other string passes.
 */
package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;

/**
 * The SDK location must be given.
 */
public class EmptyLocationValidator implements Validator {
    @Override
    public SdkValidation validate(String path) {
        // Trimming makes a path of only spaces, such as "   ", fail too.
        if (StringUtil.isEmpty(path) || path.trim().isEmpty()) {
            return new SdkValidation(SdkValidation.Status.ERROR, SdkBundle.message("sdk.path.empty.error"));
        }
        return SdkValidation.SUCCESS;
    }
}
