/*
 * Collects what attrs.xml says about one attribute while the file is read: its accepted formats,
 * its named values with their integer codes and descriptions, whether a layout must set it, and
 * its descriptions per styleable. The add and set methods merge into what is already there instead
 * of replacing it, so one definition can be filled from several declarations. The identity is an
 * attr resource reference built from the namespace and name. Because equals is not overridden,
 * lists compare definitions by object identity.
 */
package com.huawei.deveco.res.dom.attribute;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.dom.ResourceNamespace;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An attribute from attrs.xml: its formats, the named values of an enum or bit attribute, whether
 * a layout must set it, and its descriptions.
 */
public class AttributeDefinition {
    @NotNull
    private final ResourceReference resourceReference;

    @Nullable
    private final String libraryName;

    /**
     * An EnumSet keeps each format once and iterates in declaration order, which toString prints;
     * for example, "orientation[INTEGER, ENUM]".
     */
    private final Set<AttributeFormat> formats = EnumSet.noneOf(AttributeFormat.class);

    /**
     * A LinkedHashMap, so getValues lists value names in the order they were first added.
     */
    private final Map<String, Integer> valueMappings = new LinkedHashMap<>();

    private final Map<String, String> valueDescriptions = new HashMap<>();

    /**
     * Holds descriptions given inside particular styleables, keyed by the styleable;
     * globalDescription is the fallback.
     */
    private final Map<ResourceReference, String> descriptions = new HashMap<>();

    @Nullable
    private String globalDescription;

    private boolean required;

    public AttributeDefinition(@NotNull ResourceNamespace namespace, @NotNull String name, @Nullable String libraryName) {
        this.resourceReference = ResourceReference.attr(namespace, name);
        this.libraryName = libraryName;
    }

    @NotNull
    public ResourceReference getResourceReference() {
        return resourceReference;
    }

    @NotNull
    public String getName() {
        return resourceReference.getName();
    }

    @Nullable
    public String getLibraryName() {
        return libraryName;
    }

    @NotNull
    public Set<AttributeFormat> getFormats() {
        // A read-only view, so formats added later through addFormats show through it.
        return Collections.unmodifiableSet(formats);
    }

    public void addFormats(@NotNull Set<AttributeFormat> newFormats) {
        formats.addAll(newFormats);
    }

    /**
     * The names of the values of an enum or bit attribute.
     */
    @NotNull
    public String[] getValues() {
        return valueMappings.keySet().toArray(new String[0]);
    }

    @Nullable
    public Integer getValueMapping(@NotNull String value) {
        return valueMappings.get(value);
    }

    public void setValueMappings(@NotNull Map<String, Integer> mappings) {
        // putAll adds new mappings and overwrites existing ones. A name mapped again keeps its
        // first position but takes the new code.
        valueMappings.putAll(mappings);
    }

    @Nullable
    public String getValueDescription(@NotNull String value) {
        return valueDescriptions.get(value);
    }

    public void setValueDescriptions(@NotNull Map<String, String> descriptions) {
        valueDescriptions.putAll(descriptions);
    }

    /**
     * Keeps the description given inside a styleable, or for the attribute itself when the
     * styleable is null.
     */
    public void setDescription(@NotNull String description, @Nullable ResourceReference styleable) {
        if (styleable == null) {
            globalDescription = description;
        } else {
            descriptions.put(styleable, description);
        }
    }

    /**
     * The description inside the styleable, or else the attribute's own one.
     */
    @Nullable
    public String getDescription(@Nullable ResourceReference styleable) {
        // Example: with a description set for styleable Text and also a global one,
        // getDescription(Text) gives the Text description. Any other styleable, or null, gives the
        // global one, which may itself be null.
        String description = styleable == null ? null : descriptions.get(styleable);
        return description != null ? description : globalDescription;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public String toString() {
        return getName() + formats;
    }
}
