/*
 * Holds one named variable or import of a layout together with its kind and the tag declaring it.
 * Name references resolve to this tag and read the class name from its attributes.
 */
package com.huawei.deveco.res.databind.res;

import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

/**
 * A variable or import of a data binding layout, with the tag declaring it.
 */
public class PsiDataBindResourceItem {
    @NotNull
    private final String name;

    @NotNull
    private final HosDataBindingResourceType type;

    @NotNull
    private final XmlTag xmlTag;

    public PsiDataBindResourceItem(@NotNull String name, @NotNull HosDataBindingResourceType type, @NotNull XmlTag xmlTag) {
        this.name = name;
        this.type = type;
        this.xmlTag = xmlTag;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public HosDataBindingResourceType getType() {
        return type;
    }

    @NotNull
    public XmlTag getXmlTag() {
        return xmlTag;
    }
}
