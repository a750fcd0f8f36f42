/*
 * Supports the DOM model of HarmonyOS resource XML. It finds the attrs.xml definition of an
 * ohos-namespaced attribute through the module's resource manager, and turns that definition's
 * formats into a converter. It can also list component tag names in sorted order.
 * getAttributeDefinition feeds getConverter: the formats of the definition it finds decide which
 * resource types and named values the converter accepts. checkThreading only asserts that the
 * caller already holds read access.
 */
package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.dom.attribute.AttributeDefinition;
import com.huawei.deveco.res.dom.attribute.AttributeDefinitions;
import com.huawei.deveco.res.dom.attribute.AttributeFormat;
import com.huawei.deveco.res.dom.converter.CompositeConverter;
import com.huawei.deveco.res.dom.converter.ResourceReferenceConverter;
import com.huawei.deveco.res.rrm.ModuleResourceManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.util.xml.Converter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the resource XML DOM: attribute definitions and their converters.
 */
public final class HosDomUtil {
    private HosDomUtil() {
    }

    /**
     * DOM extensions are computed under a read action.
     */
    public static void checkThreading() {
        // Only asserts: it does not take a read lock, so a caller must already be inside a read
        // action.
        ApplicationManager.getApplication().assertReadAccessAllowed();
    }

    /**
     * The attrs.xml definition of an attribute in the ohos namespace, or null.
     */
    @Nullable
    public static AttributeDefinition getAttributeDefinition(@NotNull Module module, @NotNull XmlAttribute attribute) {
        // Attributes outside the ohos namespace, including attributes with no namespace, have no
        // definition here, so the lookup stops before the resource manager is touched.
        if (!HarmonyConstants.HARMONY_URI.equals(attribute.getNamespace())) {
            return null;
        }
        ModuleResourceManager manager = ModuleResourceManager.getInstance(module);
        // A missing module resource manager and missing definitions both end in null rather than
        // an exception.
        AttributeDefinitions definitions = manager == null ? null : manager.getResourceManager().getAttributeDefinitions(module);
        if (definitions == null) {
            return null;
        }
        // The key is the attribute's local name in the HARMONYOS namespace, so an attribute
        // ohos:width looks up attr/width.
        return definitions.getAttrDefinition(ResourceReference.attr(ResourceNamespace.HARMONYOS, attribute.getLocalName()));
    }

    /**
     * The converter for an attribute's formats: the named values of an enum or bit attribute, and
     * references to the resource types the formats accept. Null when neither applies.
     */
    @Nullable
    public static Converter<?> getConverter(@NotNull AttributeDefinition attributeDefinition) {
        Set<AttributeFormat> formats = attributeDefinition.getFormats();
        // An EnumSet collapses duplicates: DIMENSION and FLOAT both map to FLOAT, so an attribute
        // with both formats adds that type once.
        Set<ResourceType> types = EnumSet.noneOf(ResourceType.class);
        for (AttributeFormat format : formats) {
            types.addAll(getResourceTypes(format));
        }
        // There is no reference converter when no format maps to a resource type, for example when
        // the only format is ENUM.
        ResourceReferenceConverter referenceConverter = types.isEmpty() ? null : new ResourceReferenceConverter(types);
        boolean hasValues = formats.contains(AttributeFormat.ENUM) || formats.contains(AttributeFormat.BIT);
        // Without enum or bit values the result is the reference converter alone, which can itself
        // be null.
        if (!hasValues) {
            return referenceConverter;
        }
        // Named values come first, and references are added as a further converter only when some
        // format allows them. For example, formats {ENUM, COLOR} give the enum values plus a
        // converter for COLOR references.
        CompositeConverter converter = new CompositeConverter(Arrays.asList(attributeDefinition.getValues()));
        if (referenceConverter != null) {
            converter.addConverter(referenceConverter);
        }
        return converter;
    }

    /**
     * Maps one format to the resource types that a reference of that format may point to; formats
     * not listed here map to no types.
     */
    private static List<ResourceType> getResourceTypes(@NotNull AttributeFormat format) {
        switch (format) {
            case BOOLEAN:
                return Collections.singletonList(ResourceType.BOOLEAN);
            case COLOR:
                return Collections.singletonList(ResourceType.COLOR);
            case DIMENSION:
            case FLOAT:
                return Collections.singletonList(ResourceType.FLOAT);
            case INTEGER:
            case LONG:
                return Collections.singletonList(ResourceType.INTEGER);
            case STRING:
                return Collections.singletonList(ResourceType.STRING);
            case ELEMENT:
                return Arrays.asList(ResourceType.GRAPHIC, ResourceType.MEDIA, ResourceType.COLOR);
            case REFERENCE:
                return Arrays.asList(ResourceType.LAYOUT, ResourceType.GRAPHIC, ResourceType.MEDIA, ResourceType.ID,
                    ResourceType.PATTERN, ResourceType.THEME);
            default:
                return Collections.emptyList();
        }
    }

    /**
     * The tag names of the component classes, sorted.
     */
    @NotNull
    public static List<String> removeUnambiguousNames(@NotNull Map<String, PsiClass> viewClassMap) {
        // Copies every key of the map into a new list and sorts the keys in natural String order;
        // the map itself is not changed.
        List<String> names = new ArrayList<>(viewClassMap.keySet());
        Collections.sort(names);
        return names;
    }
}
