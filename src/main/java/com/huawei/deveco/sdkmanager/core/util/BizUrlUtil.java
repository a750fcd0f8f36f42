package com.huawei.deveco.sdkmanager.core.util;

import com.huawei.deveco.common.grs.api.GrsService;

/**
 * Build the SDK URL.
 *
 */
public class BizUrlUtil {
    private static final String EMPTY_STR = "";

    private static final String SERVICE_NAME = "com.huawei.devecostudio.region";

    private static final String KEY = "spaceconsole";

    private static final String GLOBAL_SERVICE = "com.huawei.devecostudio.global";

    private static final String DEVELOP = "develop";

    /**
     * This is read from the properties file when the class loads, and is "" if the key is absent.
     */
    private static final String DEFAULT_DOMAIN = UrlPropertiesUtil.INSTANCE.getValue("sdk.domain");

    private static final String DEFAULT_HELP = UrlPropertiesUtil.INSTANCE.getValue("help.domain");

    /**
     * Concatenate the URL to query the SDK list.
     *
     * @param grsService GRS service.
     * @return SDK query URL.
     */
    public static String getQueryMetaUrl(GrsService grsService) {
        return getServerAddress(grsService) + "/sdkmanager/v2/getSdkList";
    }

    /**
     * Concatenate the SDK download URL.
     *
     * @param grsService GRS service.
     * @return SDK download address.
     */
    public static String getSdkDownloadUrl(GrsService grsService) {
        return getServerAddress(grsService) + "/sdkmanager/v2/download";
    }

    /**
     * Concatenate the SDK Reporting URL.
     *
     * @param grsService GRS service.
     * @return SDK induction report URL.
     */
    public static String getReportUrl(GrsService grsService) {
        // Unlike the other URLs, this one has no default domain. An unknown country (the default
        // here is "") or an empty GRS answer gives "", so callers must handle an empty URL.
        String countryCode = CountryUtil.getCountry(EMPTY_STR);
        if (StringUtil.isEmpty(countryCode)) {
            return EMPTY_STR;
        }
        String grsDomain = grsService.getUrl(SERVICE_NAME, KEY, countryCode);
        if (StringUtil.isEmpty(grsDomain)) {
            return EMPTY_STR;
        }
        return grsDomain + "/sdkmanager/record";
    }

    /**
     * Concatenate the SDK Disclaimer address.
     *
     * @param grsService GRS service.
     * @return SDK disclaimer address.
     */
    public static String getSdkLicenseUrl(GrsService grsService) {
        return getServerAddress(grsService) + "/sdkmanager/license";
    }

    /**
     * Concatenate help document address.
     *
     * @param grsService GRS service.
     * @return Help document address.
     */
    public static String getHelpUrl(GrsService grsService) {
        // Help uses the global service and the "develop" key, and falls back to DEFAULT_HELP when
        // GRS returns nothing.
        String helpDomain = grsService.getUrl(GLOBAL_SERVICE, DEVELOP, CountryUtil.getCountry("CN"));
        if (StringUtil.isEmpty(helpDomain)) {
            helpDomain = DEFAULT_HELP;
        }
        return helpDomain;
    }

    private static String getServerAddress(GrsService grsService) {
        // The country falls back to "CN" when neither the locale nor user.country supplies one. An
        // empty GRS answer uses DEFAULT_DOMAIN, which may itself be "".
        String grsDomain = grsService.getUrl(SERVICE_NAME, KEY, CountryUtil.getCountry("CN"));
        if (StringUtil.isEmpty(grsDomain)) {
            grsDomain = DEFAULT_DOMAIN;
        }
        return grsDomain;
    }
}
