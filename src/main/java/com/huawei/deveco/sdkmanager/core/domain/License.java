/*
 * Read-only pairing of a license identifier with its text.
 */
package com.huawei.deveco.sdkmanager.core.domain;

public interface License {
    String getId();

    String getContent();
}
