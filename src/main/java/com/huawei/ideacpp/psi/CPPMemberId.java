/*
 * Named node for a member name; its identifier getter may return null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import org.jetbrains.annotations.Nullable;

public interface CPPMemberId extends CPPPsiElement, CPPNamedElement {
    @Nullable
    CPPIdentifier getIdentifier();
}
