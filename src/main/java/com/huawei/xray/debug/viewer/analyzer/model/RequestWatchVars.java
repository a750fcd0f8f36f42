package com.huawei.xray.debug.viewer.analyzer.model;

import java.util.List;

/**
 * Body of watch-vars requests: the names the page watches, in its order.
 */
public class RequestWatchVars {
    private List<String> vars;

    public List<String> getVars() {
        return vars;
    }

    public void setVars(List<String> vars) {
        this.vars = vars;
    }
}
