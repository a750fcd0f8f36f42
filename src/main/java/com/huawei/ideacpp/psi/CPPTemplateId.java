/*
 * Template id node built on a simple template id plus an argument list, both nullable, usable as a
 * named element.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import org.jetbrains.annotations.Nullable;

public interface CPPTemplateId extends CPPPsiElement, CPPNamedElement {
    @Nullable
    CPPSimpleTemplateId getSimpleTemplateId();

    @Nullable
    CPPTemplateArgumentList getTemplateArgumentList();
}
