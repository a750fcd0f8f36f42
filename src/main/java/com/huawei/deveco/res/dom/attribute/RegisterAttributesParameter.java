/*
 * Holds the arguments for one styleable lookup as final fields and gives them back to
 * registerAttributes through getters. One instance is built for each styleable name. The skip set
 * is stored by reference, so names added during registration are visible to the caller and to
 * later lookups.
 */
package com.huawei.deveco.res.dom.attribute;

import com.huawei.deveco.res.dom.processor.AttributeProcessor;
import com.intellij.openapi.module.Module;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.XmlName;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parameters of the {@link AttributeProcessingUtil#registerAttributes(RegisterAttributesParameter)} method.
 */
public class RegisterAttributesParameter {
    @NotNull
    private final Module module;
    @NotNull
    private final DomElement element;
    @NotNull
    private final String styleableName;
    /**
     * Null when the class lies outside the "ohos.agp." packages, which leaves the registered names
     * with no namespace.
     */
    @Nullable
    private final String resPackage;
    @NotNull
    private final AttributeProcessor callback;
    /**
     * Shared and mutable: registration adds every newly reported name to this set.
     */
    @NotNull
    private final Set<XmlName> skipNames;

    public RegisterAttributesParameter(@NotNull Module module, @NotNull DomElement element,
                                       @NotNull String styleableName, @Nullable String resPackage,
                                       @NotNull AttributeProcessor callback, @NotNull Set<XmlName> skipNames) {
        this.module = module;
        this.element = element;
        this.styleableName = styleableName;
        this.resPackage = resPackage;
        this.callback = callback;
        this.skipNames = skipNames;
    }

    public Module getModule() {
        return module;
    }

    public DomElement getElement() {
        return element;
    }

    public String getStyleableName() {
        return styleableName;
    }

    public String getResPackage() {
        return resPackage;
    }

    public AttributeProcessor getCallback() {
        return callback;
    }

    public Set<XmlName> getSkipNames() {
        return skipNames;
    }
}
