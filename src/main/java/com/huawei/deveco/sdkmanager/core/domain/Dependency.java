/*
 * Read-only view of a dependency, given by component path, minimum version and API version.
 */
package com.huawei.deveco.sdkmanager.core.domain;

public interface Dependency {
    String getPath();

    String getMinVersion();

    int getApiVersion();
}
