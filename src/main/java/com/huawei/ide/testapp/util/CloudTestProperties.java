/*
 * Builds cloud-test request URLs by joining the service address from GrsAddress.SPACE_CLOUD, a
 * fixed API prefix and a path suffix read from the CloudTest resource bundle.
 */
package com.huawei.ide.testapp.util;

import com.huawei.deveco.common.login.resource.IdePropertiesBase;

import java.util.ResourceBundle;

/**
 * 方舟云测试properties工具类
 */
public class CloudTestProperties extends IdePropertiesBase {
    private static final String BASE_URL = "api/8/v3/apptask";

    private static final String TEMP_TOKEN_BASE_URL = "api/8/v2";

    private static final String TEMP_TOKEN = "/auth/temp_token/produce";

    private static final String QUERY_DEVICE_BASE_URL = "api/8/v2/testcenter";

    private CloudTestProperties() {
        super("CloudTest");
    }

    /**
     * 获取方舟云测试的请求url
     *
     * @param key 方舟云测试请求url的key
     * @param isQueryDevice 是查询设备列表，否则其他
     * @return 方舟云测试的请求url
     */
    public static String getCloudRequestUrl(String key, boolean isQueryDevice) {
        String grsUrl = GrsAddress.SPACE_CLOUD.getGrsAddress();
        ResourceBundle bundle = ResourceBundle.getBundle("CloudTest");
        if (bundle == null) {
            return grsUrl;
        }
        // A key that is absent from the bundle makes getString throw MissingResourceException.
        String tokenTmpUrl = bundle.getString(key);
        // The temp-token path takes priority over isQueryDevice: a bundle value of
        // "/auth/temp_token/produce" always gives grsUrl + "/api/8/v2/auth/temp_token/produce".
        if (TEMP_TOKEN.equals(tokenTmpUrl)) {
            return grsUrl + "/" + TEMP_TOKEN_BASE_URL + tokenTmpUrl;
        } else if (isQueryDevice) {
            // Example: value "/x" with isQueryDevice gives grsUrl + "/api/8/v2/testcenter/x";
            // without it, grsUrl + "/api/8/v3/apptask/x".
            return grsUrl + "/" + QUERY_DEVICE_BASE_URL + tokenTmpUrl;
        } else {
            return grsUrl + "/" + BASE_URL + tokenTmpUrl;
        }
    }

    /**
     * 获取用户上传App图标的url头部地址
     *
     * @return 用户上传App图标的url头部地址
     */
    public static String getAppIconUrl() {
        String grsUrl = GrsAddress.SPACE_CLOUD.getGrsAddress();
        ResourceBundle bundle = ResourceBundle.getBundle("CloudTest");
        if (bundle == null) {
            return grsUrl;
        }
        // Shares the testcenter prefix used for device queries and ends with a slash.
        return grsUrl + "/" + QUERY_DEVICE_BASE_URL + "/";
    }
}
