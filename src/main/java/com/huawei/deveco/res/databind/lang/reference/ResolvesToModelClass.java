package com.huawei.deveco.res.databind.lang.reference;

import org.jetbrains.annotations.Nullable;

/**
 * A reference in a binding expression whose target has a type, whose members can follow it.
 */
public interface ResolvesToModelClass {
    /**
     * The type of the target, or null when it has none.
     */
    @Nullable
    PsiModelClass getResolvedType();

    /**
     * True when the target is a class, so only its static members can follow.
     */
    boolean isStatic();
}
