package com.huawei.deveco.common.grs;

import com.huawei.deveco.common.config.ConfigManager;

import java.util.Arrays;

/**
 * The GRS server addresses to ask, in order: the system property "deveco.studio.grs.url" when it
 * is set, else the same key of ide-config.properties. Several addresses are separated by commas.
 */
class GrsProperties {
    private static final String GRS_URL_KEY = "deveco.studio.grs.url";

    String[] getGrsUrls() {
        String urls = System.getProperty(GRS_URL_KEY, ConfigManager.getConfigGrsUrl());
        return Arrays.stream(urls.split(",")).map(String::trim).filter(url -> !url.isEmpty()).toArray(String[]::new);
    }
}
