package com.huawei.certificate.exception;

/**
 * A failed check or key store operation, with the message and the title to show it under.
 */
public class CertificateException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String title;

    public CertificateException(String msg, String title) {
        super(msg);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
