// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.net.ssl;

import java.security.NoSuchAlgorithmException;
import javax.net.ssl.SSLContext;

public class CertificateManager {
    private static final CertificateManager INSTANCE = new CertificateManager();

    public static CertificateManager getInstance() {
        return INSTANCE;
    }

    /** The JVM's default context: the JVM's trusted certificates. */
    public SSLContext getSslContext() {
        try {
            return SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
