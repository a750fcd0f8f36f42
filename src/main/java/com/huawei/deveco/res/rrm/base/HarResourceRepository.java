package com.huawei.deveco.res.rrm.base;

/**
 * The resources of a HAR library the module depends on.
 */
public interface HarResourceRepository extends LoadableResourceRepository {
}
