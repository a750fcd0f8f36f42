package com.huawei.deveco.sdkmanager.idea.validator;

/**
 * Result of an SDK location validation: a status and the message shown to the user.
 */
public class SdkValidation {
    /**
     * The location is valid.
     */
    public static final SdkValidation SUCCESS = new SdkValidation(Status.OK, "");

    private final Status status;

    private final String message;

    public SdkValidation(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Validation status; only ERROR blocks the location.
     */
    public enum Status {
        OK,
        WARN,
        ERROR
    }
}
