package com.huawei.deveco.sdkmanager.idea.api;

import com.huawei.deveco.sdkmanager.common.api.CommonSdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.util.PropertyUtil;

/**
 * SDK info handler of the IDE: the SDK location, settings and network come from the IDE instead of
 * an SdkInfoConfig.
 */
public class IdeaSdkInfoHandler extends CommonSdkInfoHandler {
    public IdeaSdkInfoHandler() {
        super(null);
    }

    @Override
    protected SdkSettings getSdkSettings() {
        return new SdkStudioSettings(getSdkLocation());
    }

    @Override
    protected NetClient getNetClient() {
        return new IdeaNetClient();
    }

    @Override
    protected String getSdkLocation() {
        return PropertyUtil.getSdkLocation();
    }

    @Override
    protected void checkConfig() {
        // No SdkInfoConfig: everything is read from the IDE.
    }
}
