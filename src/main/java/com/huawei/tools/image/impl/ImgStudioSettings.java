/*
 * Supplies image settings from the IDE environment: the SDK root is the location fixed at
 * construction, the GRS service is the shared GrsServiceImpl instance, and the device id is the
 * IDE's permanent installation ID.
 */
package com.huawei.tools.image.impl;

import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.tools.image.domain.ImgSettings;
import com.intellij.openapi.application.PermanentInstallationID;

public class ImgStudioSettings implements ImgSettings {
    private final String location;

    public ImgStudioSettings(String location) {
        this.location = location;
    }

    @Override
    public GrsService getGrsService() {
        return GrsServiceImpl.getInstance();
    }

    @Override
    public String getSdkRoot() {
        return this.location;
    }

    @Override
    public String getDeviceId() {
        return PermanentInstallationID.get();
    }
}
