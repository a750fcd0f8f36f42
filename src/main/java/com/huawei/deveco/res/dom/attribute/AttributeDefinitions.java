/*
 * Looks up styleable and attribute definitions by resource reference. Either lookup gives null
 * when the reference has no definition.
 */
package com.huawei.deveco.res.dom.attribute;

import com.huawei.deveco.res.common.ResourceReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The styleables and attributes of the SDK's attrs.xml.
 */
public interface AttributeDefinitions {
    @Nullable
    StyleableDefinition getStyleableDefinition(@NotNull ResourceReference styleable);

    @Nullable
    AttributeDefinition getAttrDefinition(@NotNull ResourceReference attr);
}
