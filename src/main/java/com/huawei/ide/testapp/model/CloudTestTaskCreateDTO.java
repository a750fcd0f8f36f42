/*
 * Describes a cloud test task to be created: test template, task type, app id, app type, running
 * cycle, notification emails, nested device choices and optional extended app information. Only
 * appId is checked at runtime: its setter and the all-arguments constructor throw
 * NullPointerException on null. The int fields simply default to 0 when unset, and the length and
 * email annotations act only under a validator. equals and hashCode cover all eight fields, while
 * toString prints only five of them.
 */
package com.huawei.ide.testapp.model;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;

/**
 * Data carried when creating a cloud test task
 */
public class CloudTestTaskCreateDTO {
    /**
     * Test template no.
     */
    @NonNull
    private int testItem;

    /**
     * Task type
     */
    @NonNull
    private int taskType;

    /**
     * AppId
     */
    @Length(min = 1,max = 64)
    @NonNull
    private String appId;

    /**
     * App type
     */
    @NonNull
    private int category;

    /**
     * Running cycle
     */
    private int timeSpan;

    /**
     * Receive fault-detection emails
     */
    @Email
    @Length(min = 1,max = 1024)
    private String emails;

    /**
     * Select devices from the farm
     */
    private List<List<DeviceParamDTO>>deviceParamLists=new ArrayList<>();

    /**
     * Extended app information
     */
    private AppExtendInfoDTO appExtendInfo;

    /**
     * Omits emails, deviceParamLists and appExtendInfo, so two requests that differ only in
     * devices or emails print the same. For example, testItem 1, taskType 2, timeSpan 0, appId a1
     * and category 3 give {testItem:1,taskType:2,timeSpan:0,appId:a1,category:3}.
     */
    @Override
    public String toString() {
        String str="{"+"testItem:"+testItem+",taskType:"+taskType
                +",timeSpan:"+timeSpan+",appId:"+appId
                +",category:"+category+"}";
        return str;
    }

    @NonNull
    public int getTestItem() {
        return testItem;
    }

    @NonNull
    public int getTaskType() {
        return taskType;
    }

    @NonNull
    public String getAppId() {
        return appId;
    }

    @NonNull
    public int getCategory() {
        return category;
    }

    public int getTimeSpan() {
        return timeSpan;
    }

    public String getEmails() {
        return emails;
    }

    /**
     * Returns the stored list itself, so adding to it from outside changes this request and its
     * equals and hashCode.
     */
    public List<List<DeviceParamDTO>> getDeviceParamLists() {
        return deviceParamLists;
    }

    public AppExtendInfoDTO getAppExtendInfo() {
        return appExtendInfo;
    }

    public void setTestItem(@NonNull int testItem) {
        this.testItem = testItem;
    }

    public void setTaskType(@NonNull int taskType) {
        this.taskType = taskType;
    }

    /**
     * Rejects null before assigning, so a failed call leaves the previous appId in place.
     */
    public void setAppId(@NonNull String appId) {
        if (appId == null) {
            throw new NullPointerException("appId is marked non-null but is null");
        }
        this.appId = appId;
    }

    public void setCategory(@NonNull int category) {
        this.category = category;
    }

    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    /**
     * Accepts null, which replaces the initial empty list; equals and hashCode treat a null list
     * as a value distinct from an empty one.
     */
    public void setDeviceParamLists(List<List<DeviceParamDTO>> deviceParamLists) {
        this.deviceParamLists = deviceParamLists;
    }

    public void setAppExtendInfo(AppExtendInfoDTO appExtendInfo) {
        this.appExtendInfo = appExtendInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CloudTestTaskCreateDTO)) {
            return false;
        }
        CloudTestTaskCreateDTO other = (CloudTestTaskCreateDTO) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.getTestItem() != other.getTestItem()) {
            return false;
        }
        if (this.getTaskType() != other.getTaskType()) {
            return false;
        }
        Object this$appId = this.getAppId();
        Object other$appId = other.getAppId();
        if (this$appId == null ? other$appId != null : !this$appId.equals(other$appId)) {
            return false;
        }
        if (this.getCategory() != other.getCategory()) {
            return false;
        }
        if (this.getTimeSpan() != other.getTimeSpan()) {
            return false;
        }
        Object this$emails = this.getEmails();
        Object other$emails = other.getEmails();
        if (this$emails == null ? other$emails != null : !this$emails.equals(other$emails)) {
            return false;
        }
        Object this$deviceParamLists = this.getDeviceParamLists();
        Object other$deviceParamLists = other.getDeviceParamLists();
        // Outer and inner lists are compared element by element in order, so the same devices in a
        // different grouping or order make two requests unequal.
        if (this$deviceParamLists == null ? other$deviceParamLists != null : !this$deviceParamLists.equals(other$deviceParamLists)) {
            return false;
        }
        Object this$appExtendInfo = this.getAppExtendInfo();
        Object other$appExtendInfo = other.getAppExtendInfo();
        if (this$appExtendInfo == null ? other$appExtendInfo != null : !this$appExtendInfo.equals(other$appExtendInfo)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof CloudTestTaskCreateDTO;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // Primitive fields are added as their raw values, and object fields use 43 for null; for
        // example, testItem 0 and taskType 0 give 1*59+0 = 59, then 59*59+0 = 3481.
        result = result * 59 + this.getTestItem();
        result = result * 59 + this.getTaskType();
        Object $appId = this.getAppId();
        result = result * 59 + ($appId == null ? 43 : $appId.hashCode());
        result = result * 59 + this.getCategory();
        result = result * 59 + this.getTimeSpan();
        Object $emails = this.getEmails();
        result = result * 59 + ($emails == null ? 43 : $emails.hashCode());
        Object $deviceParamLists = this.getDeviceParamLists();
        result = result * 59 + ($deviceParamLists == null ? 43 : $deviceParamLists.hashCode());
        Object $appExtendInfo = this.getAppExtendInfo();
        result = result * 59 + ($appExtendInfo == null ? 43 : $appExtendInfo.hashCode());
        return result;
    }

    /**
     * The appId check runs before any assignment. The deviceParamLists argument replaces the
     * field's initial empty list, so passing null leaves the field null.
     */
    public CloudTestTaskCreateDTO(@NonNull int testItem, @NonNull int taskType, @NonNull String appId, @NonNull int category, int timeSpan, String emails, List<List<DeviceParamDTO>> deviceParamLists, AppExtendInfoDTO appExtendInfo) {
        if (appId == null) {
            throw new NullPointerException("appId is marked non-null but is null");
        }
        this.testItem = testItem;
        this.taskType = taskType;
        this.appId = appId;
        this.category = category;
        this.timeSpan = timeSpan;
        this.emails = emails;
        this.deviceParamLists = deviceParamLists;
        this.appExtendInfo = appExtendInfo;
    }

    /**
     * Leaves every int at 0 and appId, emails and appExtendInfo null, while deviceParamLists keeps
     * the empty ArrayList from the field initializer.
     */
    public CloudTestTaskCreateDTO() {
    }
}
