package com.huawei.tools.image.util;

import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.utils.HvdBundle;

import org.apache.commons.lang.StringUtils;

/**
 * downloader utils
 */
public class BizUrlUtil {
    private static final String SERVICE_NAME = "com.huawei.devecostudio.region";
    private static final String KEY = "spaceconsole";

    /**
     * get metadata query url
     *
     * @param grsService grs service instance
     *
     * @return metadata query url
     */
    public static String getQueryMetaUrl(GrsService grsService) {
        // Both URLs are built on the same host lookup, so they always point at one region.
        return getServerAddress(grsService) + "/sdkmanager/v3/imgList";
    }

    /**
     * get sdk download url
     *
     * @param grsService grs service instance
     *
     * @return sdk download url prefix
     */
    public static String getSdkDownloadUrl(GrsService grsService) {
        return getServerAddress(grsService) + "/sdkmanager/v3/download";
    }

    /**
     * Looks up the host for the user's country, with "CN" when no country is known. An empty
     * lookup result falls back to the bundled default domain.
     */
    private static String getServerAddress(GrsService grsService) {
        String grsDomain = grsService.getUrl(SERVICE_NAME, KEY, CountryUtil.getCountry("CN"));
        if (StringUtils.isEmpty(grsDomain)) {
            return HvdBundle.message("default.domain");
        }
        return grsDomain;
    }
}
