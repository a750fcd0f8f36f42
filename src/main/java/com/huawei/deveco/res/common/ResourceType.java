package com.huawei.deveco.res.common;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The kinds of resources. The name is the key used in element files and references, such as
 * "string" in "$string:app_name"; the display name starts the ResourceTable field names, such as
 * "String" in "String_app_name".
 */
public enum ResourceType {
    ANIMATION("animation", "Animation"),
    GRAPHIC("graphic", "Graphic"),
    LAYOUT("layout", "Layout"),
    MEDIA("media", "Media"),
    PROFILE("profile", "Profile"),
    RAWFILE("rawfile", "Rawfile"),
    ID("id", "Id"),
    BOOLEAN("boolean", "Boolean"),
    COLOR("color", "Color"),
    FLOAT("float", "Float"),
    INTARRAY("intarray", "Intarray"),
    INTEGER("integer", "Integer"),
    PATTERN("pattern", "Pattern"),
    PLURALS("plural", "Plural"),
    STRARRAY("strarray", "Strarray"),
    STRING("string", "String"),
    THEME("theme", "Theme"),
    ATTR("attr", "Attr"),
    STYLEABLE("styleable", "Styleable", false),
    PUBLIC("public", "Public", false);

    private static final Map<String, ResourceType> BY_NAME = new HashMap<>();

    private static final Map<String, ResourceType> BY_DISPLAY_NAME = new HashMap<>();

    static {
        for (ResourceType type : values()) {
            BY_NAME.put(type.name, type);
            BY_DISPLAY_NAME.put(type.displayName, type);
        }
    }

    private final String name;

    private final String displayName;

    private final boolean canBeReferenced;

    ResourceType(String name, String displayName) {
        this(name, displayName, true);
    }

    ResourceType(String name, String displayName, boolean canBeReferenced) {
        this.name = name;
        this.displayName = displayName;
        this.canBeReferenced = canBeReferenced;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getDisplayName() {
        return displayName;
    }

    /**
     * False for the kinds that only describe other resources and can't be named in a reference.
     */
    public boolean getCanBeReferenced() {
        return canBeReferenced;
    }

    /**
     * The type for a name such as "string", or null for an unknown name.
     */
    @Nullable
    public static ResourceType fromClassName(@Nullable String className) {
        return BY_NAME.get(className);
    }

    /**
     * The type for the type part of a resource URL, such as "color" in "$ohos:color/red".
     */
    @Nullable
    public static ResourceType fromXmlValue(@Nullable String xmlValue) {
        return BY_NAME.get(xmlValue);
    }

    /**
     * The type of a ResourceTable field, read from the part before the first '_': "String_app_name"
     * gives STRING.
     */
    @Nullable
    public static ResourceType fromResourceLightFieldName(@Nullable String fieldName) {
        if (fieldName == null) {
            return null;
        }
        int index = fieldName.indexOf('_');
        return BY_DISPLAY_NAME.get(index < 0 ? fieldName : fieldName.substring(0, index));
    }

    @Override
    public String toString() {
        return name;
    }
}
