/*
 * Wrapper around an optional parameter list that also reports whether an ellipsis is present.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPParameterTypeList extends CPPPsiElement {
    @Nullable
    CPPParameterList getParameterList();

     
    boolean hasEllipsis();
}
