/*
 * Checked exception that Progress.checkCancelled throws once the progress reports cancellation; it
 * carries only a message.
 */
package com.huawei.deveco.sdkmanager.core.domain;

public class ProgressCancelException extends Exception {
    private static final long serialVersionUID = -2731332199174820440L;

    public ProgressCancelException(String msg) {
        super(msg);
    }
}
