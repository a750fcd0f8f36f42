/*
 * Node holding parameter declarations, returned as a non-null list in order.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPParameterList extends CPPPsiElement {
    @NotNull
    List<CPPParameterDeclaration> getParameterDeclarationList();
}
