package com.huawei.deveco.sdkmanager.idea.bean;

import com.huawei.deveco.sdkmanager.ui.wizard.welcome.SdkWizardSettings;

/**
 * SDK settings of the IDE for the given SDK location.
 */
public class SdkStudioSettings extends SdkWizardSettings {
    public SdkStudioSettings(String location) {
        super(location);
    }
}
