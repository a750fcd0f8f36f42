/*
 * Read-only access to a meta version string.
 */
package com.huawei.deveco.sdkmanager.core.domain;

public interface Meta {
    String getMetaVersion();
}
