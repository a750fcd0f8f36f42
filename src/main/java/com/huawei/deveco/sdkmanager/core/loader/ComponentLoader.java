package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Component;

import java.util.Collection;

/**
 * component loader.
 *
 */
public interface ComponentLoader {
    /**
     * load components.
     *
     * @return components
     */
    Collection<Component> load();
}
