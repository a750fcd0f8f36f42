/*
 * Navigatable node holding init declarators, returned as a non-null list in source order.
 */
package com.huawei.ideacpp.psi;

import com.intellij.psi.NavigatablePsiElement;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPInitDeclaratorList extends CPPPsiElement, NavigatablePsiElement {
    @NotNull
    List<CPPInitDeclarator> getInitDeclaratorList();
}
