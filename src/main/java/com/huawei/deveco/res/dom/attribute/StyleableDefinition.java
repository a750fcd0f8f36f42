package com.huawei.deveco.res.dom.attribute;

import com.huawei.deveco.res.common.ResourceReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A component of attrs.xml with the attributes it declares.
 */
public interface StyleableDefinition {
    @NotNull
    ResourceReference getResourceReference();

    @NotNull
    String getName();

    @NotNull
    List<AttributeDefinition> getAttributes();
}
