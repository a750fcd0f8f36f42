/*
 * A mutable holder for a component's meta version, set by LocalComponentLoader.findMeta and read
 * through Meta.
 */
package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Meta;

class MetaImpl implements Meta {

    private String metaVersion;

    @Override
    public String getMetaVersion() {
        return metaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.metaVersion = metaVersion;
    }
}
