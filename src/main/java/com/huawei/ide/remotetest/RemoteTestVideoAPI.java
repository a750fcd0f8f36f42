package com.huawei.ide.remotetest;

import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.common.grs.util.StringUtil;
import com.huawei.ide.remotetest.util.RemoteMessageBundle;

/**
 * Remote service paths and status codes.
 *
 */
public class RemoteTestVideoAPI {
    /**
     * The http status code of request success.
     */
    public static final int HTTP_REQUEST_SUCCESS_CODE = 200;

    /**
     * The http status code of valid token error.
     */
    public static final int HTTP_REQUEST_VALID_TOKEN = 401;

    /**
     * The http status code of request login error.
     */
    public static final int HTTP_REQUEST_LOGIN_ERROR_CODE = 302;

    /**
     * The invertory of all hos device usable.
     */
    public static final String V3_DEVICE_FILTERS = "/device/v3/filters";

    /**
     * The time left of this user.
     */
    public static final String V3_LEFT_TIME = "/userInfo/v3/leftTime";

    /**
     * Apply time for using device
     */
    public static final String V3_APPLY_TIME = "/userInfo/v3/setTime";

    /**
     * Get phone list.
     */
    public static final String V4_DEVICES = "/device/v4/models";

    /**
     * Apply device
     */
    public static final String V4_APPLY_DEVICE = "/device/v4/apply";

    /**
     * Get User devices
     */
    public static final String V3_USER_DEVICE = "/device/v3/userDevice";

    /**
     * release device
     */
    public static final String V3_RELEASE_DEVICE = "/device/v3/release";
    
    /**
     * refresh access_token
     */
    public static final String V3_REFRESH_TOKEN = "/userInfo/v3/token";

    /**
     * Inserted between the host and each endpoint path above.
     */
    private static final String BASE_URL = "/api/8/v2/remoteserver";
    private static final String SERVICE_NAME = "com.huawei.devecostudio.region";
    private static final String SERVICE_KEY = "deveco";

    /**
     * Builds host + BASE_URL + uri. The host comes from the GRS lookup, or from the message bundle
     * when that lookup is empty. For example, V3_LEFT_TIME gives host +
     * "/api/8/v2/remoteserver/userInfo/v3/leftTime".
     */
    public static String getGrsUrl(String uri) {
        String grsUrl = GrsServiceImpl.getInstance().getUrl(SERVICE_NAME, SERVICE_KEY);
        if (StringUtil.isEmpty(grsUrl)) {
            grsUrl = RemoteMessageBundle.message("REMOTE_EMULATOR_SERVICE_HOST");
        }
        // No separator is added, so uri must start with "/", as every path constant here does.
        grsUrl = grsUrl + BASE_URL + uri;
        return grsUrl;
    }
}
