/*
 * Template parameter list node; its parameters come as a list that is never null.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPTemplateParameterList extends CPPPsiElement {
    @NotNull
    List<CPPTemplateParameter> getTemplateParameterList();
}
