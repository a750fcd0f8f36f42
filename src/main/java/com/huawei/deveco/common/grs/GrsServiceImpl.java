package com.huawei.deveco.common.grs;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.grs.net.IdeaNetClient;
import com.intellij.openapi.application.PathManager;

import java.io.File;

/**
 * Grs Service Impl can get grs url. Urls are refreshed from the GRS server
 * asynchronously, the country code is taken from the user country region setting.
 *
 */
public class GrsServiceImpl extends AsyncGrs {
    /**
     * Holder idiom: the instance is created lazily and thread-safely on first getInstance.
     */
    private static class GrsServiceImplHolder {
        static final GrsServiceImpl GRS_SERVICE = new GrsServiceImpl(PathManager.getSystemPath() + File.separator +
                "caches");
    }

    protected GrsServiceImpl(String cachePath) {
        super(cachePath, null, new IdeaNetClient());
    }

    public static GrsServiceImpl getInstance() {
        return GrsServiceImplHolder.GRS_SERVICE;
    }

    @Override
    public String getUrl(String serviceName, String key) {
        // The country always comes from the user region setting. After a setting change, the
        // country check in needQueryFromServer forces a refresh.
        return super.getUrl(serviceName, key, CountryRegionSetting.getInstance().getUserCountryRegion());
    }

    @Override
    public String getUrl(String serviceName, String key, String countryCode) {
        return super.getUrl(serviceName, key, CountryRegionSetting.getInstance().getUserCountryRegion());
    }
}
