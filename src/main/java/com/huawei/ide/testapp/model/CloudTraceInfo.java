package com.huawei.ide.testapp.model;

import com.intellij.openapi.project.Project;

import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One usage event of the test services, as CloudTraceUtil reports it.
 */
@Data
@NoArgsConstructor
public class CloudTraceInfo {
    private Project project;

    private String action;

    private Map<String, Object> map;

    private boolean result;

    private int errorType;

    private long duration;

    private String taskId;
}
