package com.huawei.deveco.common.login;

import com.huawei.deveco.common.login.resource.IdePropertiesBase;
import com.huawei.deveco.common.login.util.GrsAddress;

import org.apache.commons.lang3.StringUtils;

/**
 * IdeProperties
 */
public class IdeProperties extends IdePropertiesBase {
    /**
     * Created lazily by the first getProperty call.
     */
    private static volatile IdeProperties instance;

    private IdeProperties() {
        super("IdeSystem");
    }


    /**
     * getProperty
     *
     * @param key key
     * @return string
     */
    public static String getProperty(String key) {
        if (instance == null) {
            instance = new IdeProperties();
        }
        if (instance.containsKey(key)) {
            return instance.getString(key);
        }
        // Falls back to a location-specific key. For example, key "a.b" with server.locatin "x"
        // reads "a.b.x".
        return instance.getString(getServerLocation(key));
    }

    /**
     * 获取TMS地址
     *
     * @param key key
     * @return url
     */
    public static String getTmsUrl(String key) {
        String grsUrl = GrsAddress.SPACE_TMS.getGrsAddress();
        return grsUrl + "/" + getProperty(key);
    }

    /**
     * 获取开发者联盟地址
     *
     * @param key key
     * @return url
     */
    public static String getLoginWebDeveco(String key) {
        String grsUrl = GrsAddress.SPACE_INTRODUCE.getGrsAddress();
        // A blank GRS address falls back to the login.url.back property.
        if (StringUtils.isBlank(grsUrl)) {
            grsUrl = getProperty("login.url.back");
        }
        return grsUrl + "/" + getProperty(key);
    }

    /**
     * 获取开发者地址
     *
     * @return develop
     */
    public static String getDevelopUrl() {
        return GrsAddress.DEVELOP.getGrsAddress();
    }

    /**
     * 获取AGCAPI地址
     *
     * @param countryCode 国家码
     * @return url
     */
    public static String getAgcUrl(String countryCode) {
        String agcUrl = GrsAddress.AGC.getGrsAddress();
        // A null or empty country code returns the bare AGC address, and any other value appends
        // the agc.uri path.
        if (countryCode != null && !"".equals(countryCode)) {
            return agcUrl + "/" + getProperty("agc.uri");
        }
        return agcUrl;
    }

    /**
     * 获取服务平台地址
     *
     * @param key key
     * @return url
     */
    public static String getLoginServiceDeveco(String key) {
        return getLoginWebDeveco(key);
    }

    /**
     * use for any location
     *
     * @param key key
     * @return url
     */
    public static String getServerLocation(String key) {
        // Precondition: instance must already exist, which getProperty ensures. A direct call
        // before that throws NullPointerException.
        return key + "." + instance.getString("server.locatin");
    }
}
