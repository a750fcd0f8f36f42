package com.huawei.deveco.res.dom.attribute;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A container component whose children get more attributes, declared by a component nested in it
 * in attrs.xml.
 */
public interface ContainerAdditionDefinitions extends StyleableDefinition {
    @NotNull
    List<AttributeDefinition> getAdditionalAttributes();
}
