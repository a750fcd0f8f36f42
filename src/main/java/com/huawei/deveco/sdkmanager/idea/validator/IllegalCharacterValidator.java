package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.ui.SdkBundle;

/**
 * The SDK location may not hold characters that file names or the SDK's scripts refuse.
 */
public class IllegalCharacterValidator implements Validator {
    private static final String ILLEGAL_CHARACTERS = "*?\"<>|";

    @Override
    public SdkValidation validate(String path) {
        if (path == null) {
            return SdkValidation.SUCCESS;
        }
        for (char c : path.toCharArray()) {
            if (ILLEGAL_CHARACTERS.indexOf(c) >= 0 || Character.isISOControl(c)) {
                return new SdkValidation(SdkValidation.Status.ERROR,
                    SdkBundle.message("sdk.path.illegal.character.error", c));
            }
        }
        return SdkValidation.SUCCESS;
    }
}
