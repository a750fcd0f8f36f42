package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.ui.SdkBundle;

/**
 * The SDK location must leave room for the SDK's own nested folders under the system's path limit.
 */
public class PathLengthValidator implements Validator {
    private static final int MAX_LENGTH = 100;

    @Override
    public SdkValidation validate(String path) {
        if (path != null && path.length() > MAX_LENGTH) {
            return new SdkValidation(SdkValidation.Status.ERROR,
                SdkBundle.message("sdk.path.length.error", MAX_LENGTH));
        }
        return SdkValidation.SUCCESS;
    }
}
