package com.huawei.deveco.common.security.exception;

/**
 * Thrown when a text cannot be decrypted: bad hex, wrong key or tampered data.
 */
public class CryptoException extends Exception {
    private static final long serialVersionUID = 1L;

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
