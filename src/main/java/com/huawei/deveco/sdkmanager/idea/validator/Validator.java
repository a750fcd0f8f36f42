package com.huawei.deveco.sdkmanager.idea.validator;

/**
 * One rule of an SDK location.
 */
public interface Validator {
    /**
     * Validate an SDK location.
     *
     * @param path SDK location as typed
     * @return SdkValidation.SUCCESS, or the status and message of the broken rule
     */
    SdkValidation validate(String path);
}
