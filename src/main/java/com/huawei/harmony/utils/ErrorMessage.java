/*
 * Links known install-failure texts to help content for the user. Each constant pairs an exact
 * failure string with a tip sentence, a link label, and a dotted key rather than a full address.
 * getErrorMessage finds the constant for a failure text, and the static getters read the
 * constant's fields.
 */
package com.huawei.harmony.utils;

/**
 * install error message
 *
 */
public enum ErrorMessage {
    /**
     * INSTALL_PARSE_FAILED_USESDK_ERROR Message
     */
    INSTALL_PARSE_FAILED_USESDK_ERROR("Failure[INSTALL_PARSE_FAILED_USESDK_ERROR]",
            "The target or releaseType field in the config.json file does not match the device.",
            "Troubleshooting guide", "ide.project.compatible.show.details.url"),
    /**
     * INSTALL_FAILED_APP_SOURCE_NOT_TRUSTED Message
     */
    INSTALL_FAILED_APP_SOURCE_NOT_TRUSTED("Failure[INSTALL_FAILED_APP_SOURCE_NOT_TRUSTED]",
            "The profile does not contain the udid of the device.",
            "Apply for a new profile.",
            "ide.project.applying.application.debug.certificate.help.url"),
    /**
     * INSTALL_FAILED_NO_BUNDLE_SIGNATURE Message
     */
    INSTALL_FAILED_NO_BUNDLE_SIGNATURE("Failure[INSTALL_FAILED_NO_BUNDLE_SIGNATURE]",
            "Sign the app before running it on a real device.",
            "the instructions to configure the signature information.",
            "ide.project.use.real.device.for.debugging.help.url");

    /**
     * The text that getErrorMessage compares against, including the "Failure[...]" wrapper.
     */
    private final String errorMessage;
    private final String eventLogTips;
    private final String hyperLink;
    private final String url;

    ErrorMessage(final String errorMessage, final String eventLogTips, final String hyperLink,
                 final String url) {
        this.errorMessage = errorMessage;
        this.eventLogTips = eventLogTips;
        this.hyperLink = hyperLink;
        this.url = url;
    }

    /**
     * return ErrorMessage enum by string.
     *
     * @param errorMessage error message text
     * @return matching enum, or null if none matches
     */
    public static ErrorMessage getErrorMessage(final String errorMessage) {
        // A linear scan with an exact, case-sensitive whole-string match, so "Failure[X] extra"
        // matches nothing. Callers must handle the null result.
        for (ErrorMessage err : ErrorMessage.values()) {
            if (errorMessage.equals(err.errorMessage)) {
                return err;
            }
        }
        return null;
    }

    /**
     * These accessors take the constant as an argument, so passing the null result of
     * getErrorMessage throws NullPointerException.
     */
    public static String getEventLogTips(final ErrorMessage errorMessage) {
        return errorMessage.eventLogTips;
    }

    public static String getHyperLink(final ErrorMessage errorMessage) {
        return errorMessage.hyperLink;
    }

    public static String getUrl(final ErrorMessage errorMessage) {
        return errorMessage.url;
    }
}
