package com.huawei.deveco.sdkmanager.common.api;

import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * sdk installer config
 *
 */
public class SdkInfoConfig {

    // sdk root
    private String sdkRoot;

    // sdk current npm binary home, null for default
    private String npmHome;

    // sdk npm super config
    private String npmConfig;

    // sdk proxy list config
    private List<SdkInfoProxy> sdkInfoProxyList = new ArrayList<>();

    /**
     * Private, so instances come only from create, which rejects an empty sdkRoot.
     */
    private SdkInfoConfig() {
    }

    /**
     * create sdkInfoConfig object
     *
     * @param sdkRoot sdk root
     * @return new sdkInfoconfig
     */
    public static SdkInfoConfig create(String sdkRoot) {
        if (StringUtil.isEmpty(sdkRoot)) {
            throw new IllegalStateException("sdkRoot should not be empty");
        }
        SdkInfoConfig sdkInfoConfig = new SdkInfoConfig();
        sdkInfoConfig.sdkRoot = sdkRoot;
        return sdkInfoConfig;
    }

    public String getSdkRoot() {
        return sdkRoot;
    }

    public String getNpmHome() {
        return npmHome;
    }

    /**
     * set npm home
     *
     * @param npmHome npm home
     * @return self
     */
    public SdkInfoConfig setNpmHome(String npmHome) {
        this.npmHome = npmHome;
        return this;
    }

    public String getNpmConfig() {
        return npmConfig;
    }

    /**
     * set npm config
     *
     * @param npmConfig config string
     * @return self
     */
    public SdkInfoConfig setNpmConfig(String npmConfig) {
        this.npmConfig = npmConfig;
        return this;
    }

    /**
     * Returns the live list, not a copy. CommonSdkInfoHandler reads it each time it builds proxies
     * for a URL, so later additions take effect.
     */
    public List<SdkInfoProxy> getSdkInfoProxyList() {
        return sdkInfoProxyList;
    }

    /**
     * add proxy, if there is more than one proxy,
     * proxies are used in the order they were added
     *
     * @param sdkInfoProxy proxy config
     * @return self
     */
    public SdkInfoConfig addSdkInfoProxy(SdkInfoProxy sdkInfoProxy) {
        // Order matters: the handler builds proxy entries in list order.
        this.sdkInfoProxyList.add(sdkInfoProxy);
        return this;
    }
}
