/*
 * Holds the text of a value resource declared inside a source file and returns it as the resource
 * value, with the type and original name taken from the base class.
 */
package com.huawei.deveco.res.common.item;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.item.base.BasicValueHosResourceItemBase;
import com.huawei.deveco.res.rsi.file.ResourceSourceFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value item with its text, such as the string "Hello" of "$string:greeting". Ids have no text.
 */
public class BasicValueHosResourceItem extends BasicValueHosResourceItemBase {
    /**
     * Null for items with no text, such as ids. The resource value then carries null.
     */
    @Nullable
    private final String value;

    public BasicValueHosResourceItem(@NotNull ResourceType type, @NotNull String name,
        @NotNull ResourceSourceFile sourceFile, @Nullable String value) {
        super(type, name, sourceFile);
        this.value = value;
    }

    @NotNull
    @Override
    public ResourceValue getResourceValue() {
        return new ResourceValueImpl(getType(), getOriginalName(), value);
    }
}
