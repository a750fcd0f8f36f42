package com.huawei.deveco.common.grs;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.common.grs.net.IdeaNetClient;

/**
 * factory used for create grs instance
 *
 */
public final class IdeaGrsFactory {

    /**
     * return a grs service instance, the country code is taken from the
     * user country region setting
     *
     * @param cachePath pathname set by user
     * @param async get grs is an async post or not
     * @return grs service instance
     */
    public static GrsService create(String cachePath, boolean async) {
        // Each call builds a separate instance with its own in-memory cache. Instances on the same
        // path share the file, and the lock file coordinates their writes.
        if (async) {
            return new WrapperGrs(new AsyncGrs(cachePath, null, new IdeaNetClient()));
        } else {
            return new WrapperGrs(new SyncGrs(cachePath, null, new IdeaNetClient()));
        }
    }

    private static class WrapperGrs implements GrsService {

        private GrsService grsService;

        /**
         * Wraps every lookup so the country comes from the user region setting.
         */
        WrapperGrs(GrsService grsService) {
            this.grsService = grsService;
        }

        @Override
        public String getUrl(String serviceName, String key) {
            return grsService.getUrl(serviceName, key, CountryRegionSetting.getInstance().getUserCountryRegion());
        }

        @Override
        public String getUrl(String serviceName, String key, String countryCode) {
            // The countryCode argument is not used; the setting's value is passed instead.
            return grsService.getUrl(serviceName, key, CountryRegionSetting.getInstance().getUserCountryRegion());
        }
    }
}
