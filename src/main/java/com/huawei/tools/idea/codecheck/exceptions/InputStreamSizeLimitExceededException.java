package com.huawei.tools.idea.codecheck.exceptions;

import java.io.IOException;

/**
 * Thrown when an input stream exceeds its allowed size
 */
public class InputStreamSizeLimitExceededException extends IOException {
    private static final long serialVersionUID = 7261694770126238176L;

    /**
     * Being an IOException, it is caught by any handler already catching I/O failures.
     */
    public InputStreamSizeLimitExceededException(String str) {
        super(str);
    }
}
