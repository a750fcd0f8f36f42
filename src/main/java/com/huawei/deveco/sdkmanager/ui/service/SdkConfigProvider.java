package com.huawei.deveco.sdkmanager.ui.service;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;

/**
 * Provider class for an optional configurable that appears in system settings or project settings.
 *
 */
public class SdkConfigProvider extends ConfigurableProvider {
    @Override
    public Configurable createConfigurable() {
        return new SdkConfigurable();
    }

    @Override
    public boolean canCreateConfigurable() {
        return true;
    }
}
