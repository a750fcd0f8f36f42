package com.huawei.ide.testapp.model;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The answer to a task creation: the new task's id in data, or an error code.
 */
@Data
@NoArgsConstructor
public class CreateTaskResultDTO {
    private String errorCode;

    private String errorMsg;

    private String data;
}
