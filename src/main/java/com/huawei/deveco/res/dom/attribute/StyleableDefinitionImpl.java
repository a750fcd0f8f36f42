/*
 * Holds one styleable's reference and the attributes added to it, in the order they were added.
 * Readers get an unmodifiable view, so changes can only go through addAttribute.
 */
package com.huawei.deveco.res.dom.attribute;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.dom.ResourceNamespace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A styleable filled while attrs.xml is read.
 */
public class StyleableDefinitionImpl implements StyleableDefinition {
    @NotNull
    private final ResourceReference resourceReference;

    private final List<AttributeDefinition> attributes = new ArrayList<>();

    public StyleableDefinitionImpl(@NotNull ResourceNamespace namespace, @NotNull String name) {
        resourceReference = ResourceReference.styleable(namespace, name);
    }

    @NotNull
    @Override
    public ResourceReference getResourceReference() {
        return resourceReference;
    }

    @NotNull
    @Override
    public String getName() {
        return resourceReference.getName();
    }

    @NotNull
    @Override
    public List<AttributeDefinition> getAttributes() {
        return Collections.unmodifiableList(attributes);
    }

    public void addAttribute(@NotNull AttributeDefinition attribute) {
        // contains relies on AttributeDefinition's equals, which is object identity. Adding the
        // same object twice does nothing, but two separate definitions with the same name are both
        // kept.
        if (!attributes.contains(attribute)) {
            attributes.add(attribute);
        }
    }
}
