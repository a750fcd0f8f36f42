package com.huawei.deveco.sdkmanager.core.dto;

/**
 * License of the server: its id as name, and its text.
 */
public class LicenseRspDto {
    private String name;

    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
