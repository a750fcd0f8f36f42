/*
 * Read-only view of a component archive, giving its size and checksum.
 */
package com.huawei.deveco.sdkmanager.core.domain;

public interface Archive {
    long getSize();

    String getChecksum();
}
