/*
 * Template id made of a template name and a template argument list, both nullable, and usable as a
 * named element.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import org.jetbrains.annotations.Nullable;

public interface CPPSimpleTemplateId extends CPPPsiElement, CPPNamedElement {
    @Nullable
    CPPTemplateName getTemplateName();

    @Nullable
    CPPTemplateArgumentList getTemplateArgumentList();
}
