/*
 * Template argument list node; returns its arguments in a list that is never null.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPTemplateArgumentList extends CPPPsiElement {
    @NotNull
    List<CPPTemplateArgument> getTemplateArgumentList();
}
