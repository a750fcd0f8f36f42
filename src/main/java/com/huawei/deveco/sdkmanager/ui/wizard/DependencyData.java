package com.huawei.deveco.sdkmanager.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;

import java.util.Collection;

/**
 * Data one wizard step hands to the next: the SDK location and the components to install.
 */
public class DependencyData {
    private String sdkPath;

    private Collection<Component> minComponents;

    public String getSdkPath() {
        return sdkPath;
    }

    public void setSdkPath(String sdkPath) {
        this.sdkPath = sdkPath;
    }

    public Collection<Component> getMinComponents() {
        return minComponents;
    }

    public void setMinComponents(Collection<Component> minComponents) {
        this.minComponents = minComponents;
    }
}
