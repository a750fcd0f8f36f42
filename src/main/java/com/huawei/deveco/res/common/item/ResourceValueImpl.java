/*
 * Mutable value holder that pairs a resource type and original name with a string value. Type and
 * name are fixed at construction, while the value may be null and can be replaced through
 * setValue.
 */
package com.huawei.deveco.res.common.item;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResourceValueImpl implements ResourceValue {
    private final ResourceType type;
    private final String name;

    /**
     * Not final because setValue replaces it; null is allowed.
     */
    private String value;

    public ResourceValueImpl(ResourceType type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    @NotNull
    @Override
    public ResourceType getResourceType() {
        return type;
    }

    @NotNull
    @Override
    public String getOriginalName() {
        return name;
    }

    @Nullable
    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(@Nullable String value) {
        this.value = value;
    }
}
