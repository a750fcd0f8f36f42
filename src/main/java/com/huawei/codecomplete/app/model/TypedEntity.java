package com.huawei.codecomplete.app.model;

import com.intellij.psi.PsiType;

import javax.annotation.Nullable;

/**
 * A class, bearing information about some typed named entity, e.g. method parameter name and its type
 */
public class TypedEntity {

    public final PsiType type;
    public final String name;

    public TypedEntity(@Nullable PsiType type, @Nullable String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Returns null when no type was given; otherwise the canonical text, e.g.
     * "java.util.List<java.lang.String>".
     */
    public String getTypeString() {
        return type != null ? type.getCanonicalText() : null;
    }
}
