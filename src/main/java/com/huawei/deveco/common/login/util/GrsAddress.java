package com.huawei.deveco.common.login.util;

import com.huawei.deveco.common.grs.GrsServiceImpl;

/**
 * The service addresses of sign-in, found through GRS for the user's country or region. An
 * address GRS does not know is "".
 */
public enum GrsAddress {
    SPACE_TMS("com.huawei.devecostudio.region", "agreementservice"),
    SPACE_INTRODUCE("com.huawei.devecostudio.region", "deveco"),
    DEVELOP("com.huawei.devecostudio.global", "develop"),
    AGC("com.huawei.devecostudio.region", "agc");

    private final String serviceName;
    private final String key;

    GrsAddress(String serviceName, String key) {
        this.serviceName = serviceName;
        this.key = key;
    }

    public String getGrsAddress() {
        return GrsServiceImpl.getInstance().getUrl(serviceName, key);
    }
}
