/*
 * Adapts an SdkInfoConfig to the SdkSettings interface. The npm home, SDK root and npm config are
 * read straight from the config, while the app id, device id and client version are fixed values.
 * getGrsService builds a GRS service whose proxy callback runs getProxyInfoList each time the
 * service asks for proxies for a URL, so the proxy entries are filtered and their hosts resolved
 * on every lookup rather than once at construction.
 */
package com.huawei.deveco.sdkmanager.common.bean;

import com.huawei.deveco.common.grs.SimpleGrsFactory;
import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.common.grs.api.proxy.AccountCredentials;
import com.huawei.deveco.common.grs.api.proxy.CommonProxy;
import com.huawei.deveco.common.grs.api.proxy.ProxyInfo;
import com.huawei.deveco.common.grs.api.proxy.SimpleProxyInfo;
import com.huawei.deveco.sdkmanager.common.api.SdkInfoConfig;
import com.huawei.deveco.sdkmanager.common.api.SdkInfoProxy;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Proxy setting
 *
 */
public class SdkInfoSettings implements SdkSettings {

    private static final String APP_ID = "DevEcoStudio_Lib";

    private SdkInfoConfig config;

    public SdkInfoSettings(SdkInfoConfig config) {
        this.config = config;
    }

    @Override
    public GrsService getGrsService() {
        // The anonymous CommonProxy keeps no state of its own and hands each lookup to
        // getProxyInfoList for the given URL.
        CommonProxy commonProxy = new CommonProxy() {

            @Override
            public List<ProxyInfo> getProxies(String url) {
                return getProxyInfoList(url);
            }
        };
        return SimpleGrsFactory.create(null, commonProxy, false);
    }

    @Override
    public String getNpmHome() {
        return config.getNpmHome();
    }

    @Override
    public String getLocation() {
        return config.getSdkRoot();
    }

    @Override
    public String getDeviceId() {
        return APP_ID;
    }

    @Override
    public String getAppId() {
        return APP_ID;
    }

    @Override
    public String getClientVersion() {
        return "0.0.0.1";
    }

    /**
     * Keeps the config's proxy order and includes an entry when it has no filter or its filter
     * accepts the url. For example, if the first entry's filter rejects the url and the second has
     * no filter, the result holds only the second. The host is resolved here, so one unresolvable
     * host aborts the whole lookup with IllegalStateException instead of skipping that entry.
     */
    private List<ProxyInfo> getProxyInfoList(String url) {
        List<ProxyInfo> proxyInfoList = new ArrayList<>();
        for (SdkInfoProxy sdkInfoProxy : config.getSdkInfoProxyList()) {
            if (sdkInfoProxy.getProxyFilter() == null || sdkInfoProxy.getProxyFilter().needProxy(url)) {
                AccountCredentials credentials = null;
                Proxy proxy = null;
                try {
                    InetAddress address = InetAddress.getByName(sdkInfoProxy.getProxyHost());
                    InetSocketAddress inetSocketAddress
                        = new InetSocketAddress(address, sdkInfoProxy.getProxyPort());
                    proxy = new Proxy(sdkInfoProxy.getProxyType(), inetSocketAddress);
                    // Credentials are attached only when a user name is set. The password is
                    // passed on unchecked.
                    if (!StringUtil.isEmpty(sdkInfoProxy.getProxyUser())) {
                        credentials = new AccountCredentials(sdkInfoProxy.getProxyUser(), sdkInfoProxy.getProxyPwd());
                    }
                } catch (UnknownHostException e) {
                    throw new IllegalStateException("Failed to resolve host " + sdkInfoProxy.getProxyHost());
                }
                proxyInfoList.add(new SimpleProxyInfo(proxy, credentials));
            }
        }
        return proxyInfoList;
    }

    @Override
    public String getNpmConfig() {
        return config.getNpmConfig();
    }
}
