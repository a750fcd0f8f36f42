// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.net;

import javax.swing.JComponent;

public class HttpConfigurable {
    private static final HttpConfigurable INSTANCE = new HttpConfigurable();

    public boolean USE_HTTP_PROXY;

    public String PROXY_HOST;

    public int PROXY_PORT = 80;

    public boolean PROXY_AUTHENTICATION;

    private String proxyLogin;

    private String plainProxyPassword;

    public static HttpConfigurable getInstance() {
        return INSTANCE;
    }

    public String getProxyLogin() {
        return proxyLogin;
    }

    public String getPlainProxyPassword() {
        return plainProxyPassword;
    }

    public boolean isHttpProxyEnabledForUrl(String url) {
        return USE_HTTP_PROXY;
    }

    // The proxy settings dialog is not shown here: nothing was changed.
    public static boolean editConfigurable(JComponent parent) {
        return false;
    }
}
