/*
 * Lets a type expose its folder configuration as a non-null FolderProperty.
 */
package com.huawei.deveco.res.common.config;

import org.jetbrains.annotations.NotNull;

public interface Configurable {

    @NotNull
    FolderProperty getConfiguration();
}
