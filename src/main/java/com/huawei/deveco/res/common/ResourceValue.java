package com.huawei.deveco.res.common;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The value of one resource item: its type, name and text.
 */
public interface ResourceValue {
    @NotNull
    ResourceType getResourceType();

    @NotNull
    String getOriginalName();

    @Nullable
    String getValue();

    void setValue(@Nullable String value);
}
