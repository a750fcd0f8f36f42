/*
 * Supplies the environment for SDK operations: a GrsService, the OS type, npm home and config, a
 * location and client identifiers. The OS type defaults to OsTypeUtil's value, and getNpmConfig
 * returns an empty string unless overridden.
 */
package com.huawei.deveco.sdkmanager.core.domain;

import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;

public interface SdkSettings {
    GrsService getGrsService();

    default String getOsType() {
        return OsTypeUtil.getOsType();
    }

    String getNpmHome();

    default String getNpmConfig() {
        return "";
    }

    String getLocation();

    String getDeviceId();

    String getAppId();

    String getClientVersion();
}
