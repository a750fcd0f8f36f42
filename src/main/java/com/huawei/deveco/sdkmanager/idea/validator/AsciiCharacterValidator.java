package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.ui.SdkBundle;

/**
 * The SDK location may hold ASCII characters only: the SDK tools fail on other paths.
 */
public class AsciiCharacterValidator implements Validator {
    private static final char MAX_ASCII = 127;

    @Override
    public SdkValidation validate(String path) {
        if (path != null && path.chars().anyMatch(c -> c > MAX_ASCII)) {
            return new SdkValidation(SdkValidation.Status.ERROR, SdkBundle.message("sdk.path.ascii.error"));
        }
        return SdkValidation.SUCCESS;
    }
}
