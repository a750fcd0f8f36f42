package com.huawei.deveco.res.common.item;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.config.Configurable;
import com.huawei.deveco.res.rrm.base.ResourceRepository;
import com.huawei.deveco.res.utils.PathString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One resource declared in one folder configuration: a file resource, such as a layout, or a value
 * in an element file, such as a string.
 */
public interface HosResourceItem extends Configurable {
    /**
     * The name as the ResourceTable field has it: the type's display name, '_' and the original
     * name, such as "String_app_name".
     */
    @NotNull
    String getDisplayName();

    /**
     * The name as written in the resource, such as "app_name".
     */
    String getOriginalName();

    @NotNull
    ResourceType getType();

    /**
     * The type name, '/' and the display name, such as "string/String_app_name".
     */
    @NotNull
    default String getKey() {
        return getType().getName() + '/' + getDisplayName();
    }

    @Nullable
    ResourceValue getResourceValue();

    /**
     * The file that declares the resource.
     */
    @Nullable
    PathString getSource();

    @NotNull
    ResourceRepository getRepository();

    /**
     * True when the resource is a whole file, false for a value inside a file.
     */
    boolean isFileBased();
}
