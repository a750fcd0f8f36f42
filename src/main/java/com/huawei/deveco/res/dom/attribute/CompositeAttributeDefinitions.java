/*
 * Copies a container's styleable into a new definition and holds, alongside it, the attributes the
 * container passes on to its children. Building one from another composite also carries over that
 * composite's extra attributes, so a chain of copies keeps them all.
 */
package com.huawei.deveco.res.dom.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A container's styleable together with the attributes it adds to its children.
 */
public class CompositeAttributeDefinitions extends StyleableDefinitionImpl implements ContainerAdditionDefinitions {
    /**
     * Kept apart from the styleable's own attributes. Duplicates are skipped by object identity.
     */
    private final List<AttributeDefinition> additionalAttributes = new ArrayList<>();

    /**
     * Takes over the name and attributes of the container's styleable.
     */
    public CompositeAttributeDefinitions(@NotNull StyleableDefinitionImpl container) {
        // Only the namespace and name are reused. The copy has its own attribute list, so adding
        // to it leaves the container unchanged.
        super(container.getResourceReference().getNamespace(), container.getName());
        for (AttributeDefinition attribute : container.getAttributes()) {
            addAttribute(attribute);
        }
        if (container instanceof CompositeAttributeDefinitions) {
            additionalAttributes.addAll(((CompositeAttributeDefinitions) container).getAdditionalAttributes());
        }
    }

    public void addAdditionalAttributes(@NotNull Collection<AttributeDefinition> attributes) {
        for (AttributeDefinition attribute : attributes) {
            if (!additionalAttributes.contains(attribute)) {
                additionalAttributes.add(attribute);
            }
        }
    }

    @NotNull
    @Override
    public List<AttributeDefinition> getAdditionalAttributes() {
        return Collections.unmodifiableList(additionalAttributes);
    }
}
