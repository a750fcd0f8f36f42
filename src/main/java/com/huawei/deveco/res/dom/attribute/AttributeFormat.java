package com.huawei.deveco.res.dom.attribute;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * The kinds of values an attribute accepts, as the "type" of an attr in attrs.xml names them.
 */
public enum AttributeFormat {
    BOOLEAN,
    COLOR,
    DIMENSION,
    ELEMENT,
    FLOAT,
    INTEGER,
    LONG,
    STRING,
    REFERENCE,
    ENUM,
    BIT;

    /**
     * The format for a name such as "color", or null for an unknown name.
     */
    @Nullable
    public static AttributeFormat fromXmlName(@Nullable String name) {
        if (name == null) {
            return null;
        }
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getXmlName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
