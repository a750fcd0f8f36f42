package com.huawei.ide.testapp.model;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The filter and page of a task list query.
 */
@Data
@NoArgsConstructor
public class CloudTestTaskQueryDTO {
    private String taskType;

    private String createType;

    private Long currentPage = 1L;

    private Long pageSize;

    /**
     * Null sends no status filter.
     */
    private Integer taskGroupStatus;
}
