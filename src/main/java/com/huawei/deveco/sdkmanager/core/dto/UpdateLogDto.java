/*
 * Mutable holder that pairs an operate type string with an UpdateLog value.
 */
package com.huawei.deveco.sdkmanager.core.dto;

public class UpdateLogDto {
    private String operateType;
    private UpdateLog updateLog;

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public UpdateLog getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(UpdateLog updateLog) {
        this.updateLog = updateLog;
    }
}
