package com.huawei.deveco.res.common.item;

import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;

import org.jetbrains.annotations.NotNull;

/**
 * A resource item read from disk by a repository loader.
 */
public interface BasicHosResourceItem extends HosResourceItem {
    @NotNull
    RepositoryConfiguration getRepositoryConfiguration();
}
