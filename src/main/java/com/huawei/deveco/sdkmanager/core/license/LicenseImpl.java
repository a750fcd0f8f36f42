/*
 * Mutable License that stores a license's id and text. Only the getters come from the License
 * interface; the setters let the code that builds this object fill both fields.
 */
package com.huawei.deveco.sdkmanager.core.license;

import com.huawei.deveco.sdkmanager.core.domain.License;

/**
 * License as the server sends it.
 */
public class LicenseImpl implements License {
    private String id;

    private String content;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
