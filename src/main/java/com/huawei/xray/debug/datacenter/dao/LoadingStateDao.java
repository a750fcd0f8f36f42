/*
 * Marks, releases and queries a loading flag per variable name and clock.
 */
package com.huawei.xray.debug.datacenter.dao;

public interface LoadingStateDao {
    void markLoadingState(String varName, int clock);

    void releaseLoadingState(String varName, int clock);

    boolean queryLoadingState(String varName, int clock);
}
