package com.huawei.deveco.sdkmanager.common.api;

import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.net.Proxy;

/**
 * sdk proxy setting
 *
 */
public class SdkInfoProxy {

    // proxy type: Proxy.Type.HTTP or Proxy.Type.SOCKS
    private Proxy.Type proxyType;

    // proxy host: ip or domain
    private String proxyHost;

    // proxy host port [0-65535]
    private int proxyPort;

    // proxy username
    private String proxyUser;

    // proxy password
    private String proxyPwd;

    // proxy filter
    private ProxyFilter proxyFilter;

    /**
     * Private, so every instance has passed the checks in newProxy.
     */
    private SdkInfoProxy() {
    }

    /**
     * new proxy
     *
     * @param proxyType proxy type: Proxy.Type.HTTP or Proxy.Type.SOCKS
     * @param proxyHost proxy host: ip or domain
     * @param proxyPort proxy host port [0-65535]
     * @param proxyUser proxy username
     * @param proxyPwd  proxy password
     * @return proxy object
     */
    public static SdkInfoProxy newProxy(Proxy.Type proxyType,
        String proxyHost, int proxyPort,
        String proxyUser, String proxyPwd) {
        // DIRECT is refused. The handler maps every type other than HTTP to SOCKS, so DIRECT would
        // otherwise be treated as SOCKS.
        if (proxyType == null || proxyType == Proxy.Type.DIRECT) {
            throw new IllegalStateException("proxyType only support Proxy.Type.HTTP or HTTP.Type.SOCKS");
        }
        if (StringUtil.isEmpty(proxyHost)) {
            throw new IllegalStateException("proxyHost should not be null when a proxy is specified");
        }
        // Both bounds are inclusive, so 0 and 65535 are accepted.
        if (proxyPort < 0 || proxyPort > 65535) {
            throw new IllegalStateException("proxyPort must between 0-65535");
        }
        // User and password must be both set or both empty. The handler relies on this when it
        // reads the password for a non-empty user and calls toCharArray on it.
        if (StringUtil.isEmpty(proxyUser) && !StringUtil.isEmpty(proxyPwd)) {
            throw new IllegalStateException("proxyUser should not be null when proxyPwd is not null");
        }
        if (!StringUtil.isEmpty(proxyUser) && StringUtil.isEmpty(proxyPwd)) {
            throw new IllegalStateException("proxyPwd should not be null when proxyUser is not null");
        }
        SdkInfoProxy sdkInfoProxy = new SdkInfoProxy();
        sdkInfoProxy.proxyType = proxyType;
        sdkInfoProxy.proxyHost = proxyHost;
        sdkInfoProxy.proxyPort = proxyPort;
        sdkInfoProxy.proxyUser = proxyUser;
        sdkInfoProxy.proxyPwd = proxyPwd;
        return sdkInfoProxy;
    }

    /**
     * new http proxy
     *
     * @param proxyHost proxy host: ip or domain
     * @param proxyPort proxy host port
     * @param proxyUser proxy username
     * @param proxyPwd  proxy password
     * @return proxy object
     */
    public static SdkInfoProxy newHttpProxy(String proxyHost, int proxyPort, String proxyUser, String proxyPwd) {
        return newProxy(Proxy.Type.HTTP, proxyHost, proxyPort, proxyUser, proxyPwd);
    }

    /**
     * new http proxy, not need proxy user password.
     *
     * @param proxyHost proxy host: ip or domain
     * @param proxyPort proxy host port
     * @return proxy object
     */
    public static SdkInfoProxy newHttpProxy(String proxyHost, int proxyPort) {
        return newProxy(Proxy.Type.HTTP, proxyHost, proxyPort, null, null);
    }

    /**
     * new socket proxy
     *
     * @param proxyHost proxy host: ip or domain
     * @param proxyPort proxy host port
     * @param proxyUser proxy username
     * @param proxyPwd  proxy password
     * @return proxy object
     */
    public static SdkInfoProxy newSocketProxy(String proxyHost, int proxyPort, String proxyUser, String proxyPwd) {
        return newProxy(Proxy.Type.SOCKS, proxyHost, proxyPort, proxyUser, proxyPwd);
    }

    /**
     * new socket proxy
     *
     * @param proxyHost proxy host: ip or domain
     * @param proxyPort proxy host port
     * @return proxy object
     */
    public static SdkInfoProxy newSocketProxy(String proxyHost, int proxyPort) {
        return newProxy(Proxy.Type.SOCKS, proxyHost, proxyPort, null, null);
    }

    /**
     * set proxy filter
     *
     * @param proxyFilter proxy filter
     * @return self
     */
    public SdkInfoProxy setProxyFilter(ProxyFilter proxyFilter) {
        // Returns this for chaining. Passing null removes any filtering, so the proxy is used for
        // every URL.
        this.proxyFilter = proxyFilter;
        return this;
    }

    public Proxy.Type getProxyType() {
        return proxyType;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public String getProxyPwd() {
        return proxyPwd;
    }

    /**
     * Null means the proxy is used for every URL.
     */
    public ProxyFilter getProxyFilter() {
        return proxyFilter;
    }
}
