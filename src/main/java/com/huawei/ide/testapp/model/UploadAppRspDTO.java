package com.huawei.ide.testapp.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The uploaded app or HAP as the test service registered it.
 */
@Data
@NoArgsConstructor
public class UploadAppRspDTO {
    private Long id;

    private String appName;

    private String appVersion;

    /**
     * The device kinds the package supports, e.g. "3".
     */
    private List<String> deviceKinds = new ArrayList<>();
}
