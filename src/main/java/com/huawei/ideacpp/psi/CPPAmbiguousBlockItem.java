/*
 * Ambiguous block item, marked Ambiguous, that can expose either of two ambiguity nodes.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Ambiguous;
import org.jetbrains.annotations.Nullable;

public interface CPPAmbiguousBlockItem extends CPPPsiElement, Ambiguous {
    /**
     * Both getters may return null, so callers test each before use.
     */
    @Nullable
    CPPAmbiguousDeclOrFunction getAmbiguousDeclOrFunction();

    @Nullable
    CPPAmbiguousDeclOrMultiply getAmbiguousDeclOrMultiply();
}
