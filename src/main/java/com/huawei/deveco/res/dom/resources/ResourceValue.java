package com.huawei.deveco.res.dom.resources;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ValueResourceNameValidator;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource reference as written in a resource file, such as "$string:app_name" or
 * "$ohos:color:white": a prefix, an optional package, a type and a name. A value that is no
 * reference keeps only its text.
 */
public final class ResourceValue {
    public static final char REFERENCE_PREFIX = '$';

    @Nullable
    private String myValue;

    private char myPrefix;

    @Nullable
    private String myPackage;

    @Nullable
    private String myResourceType;

    @Nullable
    private String myResourceName;

    private ResourceValue() {
    }

    /**
     * Parses a value.
     *
     * @param value the text
     * @param allowLiterals whether text that is no reference gives a literal value
     * @param withPrefix whether a reference starts with '$'
     * @param requireValid whether an invalid reference gives null
     * @return the value, or null
     */
    @Nullable
    public static ResourceValue parse(@Nullable String value, boolean allowLiterals, boolean withPrefix,
        boolean requireValid) {
        if (value == null) {
            return null;
        }
        if (withPrefix && (value.isEmpty() || value.charAt(0) != REFERENCE_PREFIX)) {
            if (!allowLiterals) {
                return null;
            }
            ResourceValue literal = new ResourceValue();
            literal.myValue = value;
            return literal;
        }
        ResourceValue result = new ResourceValue();
        String rest = value;
        if (withPrefix) {
            result.myPrefix = REFERENCE_PREFIX;
            rest = value.substring(1);
            if (rest.startsWith("+")) {
                rest = rest.substring(1);
            }
        }
        String[] parts = rest.split(":", -1);
        if (parts.length == 3) {
            result.myPackage = parts[0];
            result.myResourceType = parts[1];
            result.myResourceName = parts[2];
        } else if (parts.length == 2) {
            result.myResourceType = parts[0];
            result.myResourceName = parts[1];
        } else {
            result.myResourceName = rest;
        }
        if (requireValid && !result.isValidReference()) {
            return null;
        }
        return result;
    }

    /**
     * A reference such as "$string:app_name".
     */
    @Nullable
    public static ResourceValue reference(@Nullable String value, boolean requireValid) {
        return parse(value, false, true, requireValid);
    }

    @NotNull
    public static ResourceValue referenceTo(char prefix, @Nullable String resPackage, @Nullable String resourceType,
        @Nullable String resourceName) {
        ResourceValue result = new ResourceValue();
        result.myPrefix = prefix;
        result.myPackage = resPackage;
        result.myResourceType = resourceType;
        result.myResourceName = resourceName;
        return result;
    }

    /**
     * A reference with a prefix, a known type and a valid name.
     */
    public boolean isValidReference() {
        return myValue == null && myPrefix != '\0' && getType() != null && myResourceName != null
            && ValueResourceNameValidator.getErrorText(myResourceName) == null;
    }

    public boolean isReference() {
        return myValue == null;
    }

    public char getPrefix() {
        return myPrefix;
    }

    @Nullable
    public String getPackage() {
        return myPackage;
    }

    @Nullable
    public String getResourceType() {
        return myResourceType;
    }

    @Nullable
    public ResourceType getType() {
        return ResourceType.fromClassName(myResourceType);
    }

    @Nullable
    public String getResourceName() {
        return myResourceName;
    }

    @Nullable
    public String getValue() {
        return myValue;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ResourceValue)) {
            return false;
        }
        return toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(toString());
    }

    /**
     * The value as written: the literal text, or "$" [package ":"] type ":" name.
     */
    @Override
    public String toString() {
        if (myValue != null) {
            return myValue;
        }
        StringBuilder builder = new StringBuilder();
        if (myPrefix != '\0') {
            builder.append(myPrefix);
        }
        if (myPackage != null) {
            builder.append(myPackage).append(':');
        }
        if (myResourceType != null) {
            builder.append(myResourceType).append(':');
        }
        if (myResourceName != null) {
            builder.append(myResourceName);
        }
        return builder.toString();
    }
}
