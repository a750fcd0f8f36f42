/*
 * Carries the integer clock read from jump-breakpoint request params; a missing clock stays 0, the
 * int default.
 */
package com.huawei.xray.debug.viewer.analyzer.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class RequestJumpBreakpoint {
    @JsonSerialize private int clock;

    public int getClock() {
        return clock;
    }

    public void setClock(int clock) {
        this.clock = clock;
    }
}
