// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.elements;

import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;

/** A DSL element with named children: blocks and literals. */
public abstract class GradlePropertiesDslElement extends GradleDslElement {
    private final List<GradleDslElement> elements = new ArrayList<>();

    protected GradlePropertiesDslElement(GradleDslElement parent, GradleNameElement name) {
        super(parent, name);
    }

    /** The known child blocks by name; others are read as generic blocks. */
    protected ImmutableMap<String, PropertiesElementDescription> getChildPropertiesElementsDescriptionMap() {
        return ImmutableMap.of();
    }

    /** The description of a child block of the given name, or null. */
    public PropertiesElementDescription getChildPropertiesElementDescription(String name) {
        return getChildPropertiesElementsDescriptionMap().get(name);
    }

    /** The first child of the given name, or null. */
    public GradleDslElement getPropertyElement(String name) {
        synchronized (elements) {
            for (GradleDslElement element : elements) {
                if (element.getName().equals(name)) {
                    return element;
                }
            }
            return null;
        }
    }

    /** All children in order, those with the same name too. */
    public List<GradleDslElement> getAllPropertyElements() {
        synchronized (elements) {
            return new ArrayList<>(elements);
        }
    }

    /** Adds the child after the others. */
    public void setNewElement(GradleDslElement element) {
        synchronized (elements) {
            elements.add(element);
        }
    }

    /** Removes the children of the given name. */
    public void removeProperty(String name) {
        synchronized (elements) {
            elements.removeIf(element -> element.getName().equals(name));
        }
    }

    /** The child block of the description, created when missing. */
    @SuppressWarnings("unchecked")
    public <T extends GradleDslElement> T ensurePropertyElement(PropertiesElementDescription<T> description) {
        synchronized (elements) {
            GradleDslElement element = getPropertyElement(description.name);
            if (description.clazz.isInstance(element)) {
                return (T) element;
            }
            T created = description.constructor.apply(this, GradleNameElement.create(description.name));
            elements.add(created);
            return created;
        }
    }

    /** The children of the given class. */
    public <T> List<T> getValues(Class<T> clazz) {
        List<T> result = new ArrayList<>();
        for (GradleDslElement element : getAllPropertyElements()) {
            if (clazz.isInstance(element)) {
                result.add(clazz.cast(element));
            }
        }
        return result;
    }

    /** The value of the literal of the given name, or null. */
    public Object getLiteralValue(String name) {
        GradleDslElement element = getPropertyElement(name);
        return element instanceof GradleDslLiteral ? ((GradleDslLiteral) element).getValue() : null;
    }

    public void setLiteralValue(String name, Object value) {
        GradleDslElement element = getPropertyElement(name);
        if (element instanceof GradleDslLiteral) {
            ((GradleDslLiteral) element).setValue(value);
        } else {
            setNewElement(new GradleDslLiteral(this, GradleNameElement.create(name), value));
        }
    }

    @Override
    public boolean isBlockElement() {
        return true;
    }
}
