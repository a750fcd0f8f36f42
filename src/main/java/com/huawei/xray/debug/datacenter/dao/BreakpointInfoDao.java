/*
 * Reads and writes breakpoint information per integer clock, with lookups returning an Optional.
 */
package com.huawei.xray.debug.datacenter.dao;

import com.huawei.xray.debug.datacenter.model.BreakpointInfo;

import java.util.Optional;

public interface BreakpointInfoDao {
    Optional<BreakpointInfo> queryBreakpointInfo(int clock);

    void updateBreakpointInfo(int clock, BreakpointInfo breakpointInfo);
}
