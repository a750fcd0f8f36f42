/*
 * Checked exception that carries only a message string.
 */
package com.huawei.ide.remotetest;

public class RemoteException extends Exception {
    private static final long serialVersionUID = -7454350315787843123L;

    public RemoteException(String message) {
        super(message);
    }
}
