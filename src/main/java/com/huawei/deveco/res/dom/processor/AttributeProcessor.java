package com.huawei.deveco.res.dom.processor;

import com.huawei.deveco.res.dom.attribute.AttributeDefinition;
import com.intellij.util.xml.XmlName;
import com.intellij.util.xml.reflect.DomExtension;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Told about each attribute an element supports.
 */
public interface AttributeProcessor {
    /**
     * @param xmlName the attribute's name
     * @param attrDef its definition
     * @param parentStyleableName the styleable declaring it, or null for an attribute already set
     * @return the registered extension, or null when the attribute is declined
     */
    @Nullable
    DomExtension processAttribute(@NotNull XmlName xmlName, @NotNull AttributeDefinition attrDef,
        @Nullable String parentStyleableName);
}
