/*
 * Combines the five storage interfaces into one watch data access type.
 */
package com.huawei.xray.debug.datacenter.dao;

public interface WatchDao extends NodeRecordDao, BreakpointInfoDao, ErrorInfoDao, WatchValueDao, LoadingStateDao {
}
