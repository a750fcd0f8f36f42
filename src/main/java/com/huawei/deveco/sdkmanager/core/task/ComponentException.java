/*
 * Checked exception for failed install steps; AbstractInstallTask.execute catches it and reports
 * the install as failed.
 */
package com.huawei.deveco.sdkmanager.core.task;

class ComponentException extends Exception {
    private static final long serialVersionUID = -5504140848522706887L;

    public ComponentException(String msg) {
        super(msg);
    }

    public ComponentException(Throwable throwable) {
        super(throwable);
    }

    public ComponentException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
