/*
 * Mutable data holder that wraps a single CompleteDto under the complete property.
 */
package com.huawei.deveco.sdkmanager.core.dto;

public class ArchiveDto {
    private CompleteDto complete;

    public CompleteDto getComplete() {
        return complete;
    }

    public void setComplete(CompleteDto complete) {
        this.complete = complete;
    }
}
