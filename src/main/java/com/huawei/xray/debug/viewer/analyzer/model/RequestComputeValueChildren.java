/*
 * Carries the single integer node id read from compute-value-children and compute-value-brothers
 * request params; a missing id stays 0.
 */
package com.huawei.xray.debug.viewer.analyzer.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class RequestComputeValueChildren {
    @JsonSerialize private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
