/*
 * A string pattern that matches a fixed set of resource type names and, on a match, records the
 * matching ResourceType in the ProcessingContext under RESOURCE_TYPE_KEY for ResourceItemProvider
 * to read. Array types are recorded as their element type, so a string array value is completed
 * with string resources. Every call to getResourceTypePattern builds on one shared private
 * instance.
 */
package com.huawei.deveco.res.json.completion;

import com.huawei.deveco.res.common.ResourceType;
import com.intellij.openapi.util.Key;
import com.intellij.patterns.InitialPatternCondition;
import com.intellij.patterns.ObjectPattern;
import com.intellij.util.ProcessingContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pattern matching resource type names.
 *
 */
public final class ResourceTypePattern extends ObjectPattern<String, ResourceTypePattern> {
    /**
     * the resource type key
     */
    public static final Key<ResourceType> RESOURCE_TYPE_KEY = Key.create(ResourceType.class.getName());

    /**
     * Maps each array type to its element type; accepts falls back to the type itself for every
     * other type.
     */
    private static final Map<ResourceType, ResourceType> RESOURCE_TYPE_MAPPING = new HashMap<>();

    static {
        RESOURCE_TYPE_MAPPING.put(ResourceType.STRARRAY, ResourceType.STRING);
        RESOURCE_TYPE_MAPPING.put(ResourceType.INTARRAY, ResourceType.INTEGER);
    }

    private static final ResourceTypePattern INSTANCE = new ResourceTypePattern();

    private ResourceTypePattern() {
        // The base condition accepts any String; the restriction to known type names comes from
        // oneOf in getResourceTypePattern.
        super(new InitialPatternCondition<String>(String.class) {
            @Override
            public boolean accepts(@Nullable Object o, ProcessingContext context) {
                return o instanceof String;
            }

            @Override
            public void append(@NotNull @NonNls StringBuilder builder, String indent) {
                // This text describes the pattern when it is rendered as a string.
                builder.append("string()"); //$NON-NLS-1$
            }
        });
    }

    /**
     * Get the instance of ResourceTypePattern.
     *
     * @return ResourceTypePattern
     */
    public static ResourceTypePattern getResourceTypePattern() {
        // There are seven types and THEME is not among them; the set is rebuilt on every call.
        Set<String> resourceTypeNames = Stream
                .of(ResourceType.STRING, ResourceType.COLOR, ResourceType.INTEGER,
                        ResourceType.STRARRAY, ResourceType.INTARRAY, ResourceType.BOOLEAN, ResourceType.FLOAT)
                .map(ResourceType::getName)
                .collect(Collectors.toSet());
        return INSTANCE.oneOf(resourceTypeNames);
    }

    @Override
    public boolean accepts(@Nullable Object resType, ProcessingContext context) {
        // The base match runs first, so the context is written only for strings the pattern
        // accepts.
        boolean matched = super.accepts(resType, context);
        if (matched && resType instanceof String) {
            ResourceType resourceType = ResourceType.fromClassName((String) resType);
            // An unknown name gives null from fromClassName and is skipped. THEME is never
            // recorded, so no key is set for it.
            if (resourceType != null && resourceType != ResourceType.THEME) {
                context.put(RESOURCE_TYPE_KEY, RESOURCE_TYPE_MAPPING.getOrDefault(resourceType, resourceType));
            }
        }
        return matched;
    }
}
