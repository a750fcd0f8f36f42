package com.huawei.deveco.sdkmanager.idea.validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs validators in the order they were added; the first one that does not pass decides.
 */
public class ValidatorChains {
    private final List<Validator> validators = new ArrayList<>();

    /**
     * Add a validator to the end of the chain.
     *
     * @param validator validator
     * @return self
     */
    public ValidatorChains addValidator(Validator validator) {
        validators.add(validator);
        return this;
    }

    /**
     * Validate an SDK location.
     *
     * @param path SDK location
     * @return the first result that is not OK, else SdkValidation.SUCCESS
     */
    public SdkValidation validator(String path) {
        for (Validator validator : validators) {
            SdkValidation validation = validator.validate(path);
            if (validation.getStatus() != SdkValidation.Status.OK) {
                return validation;
            }
        }
        return SdkValidation.SUCCESS;
    }
}
