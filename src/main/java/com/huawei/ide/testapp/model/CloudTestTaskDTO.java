package com.huawei.ide.testapp.model;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One test task of a page of the task list, as the test service returns it.
 */
@Data
@NoArgsConstructor
public class CloudTestTaskDTO {
    private Long id;

    private Integer taskType;

    private String appName;

    private String appVersion;

    private String appIcon;

    private int status;

    private String createTime;

    private String resultUrl;
}
