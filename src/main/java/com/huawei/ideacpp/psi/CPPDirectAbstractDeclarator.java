/*
 * Direct abstract declarator exposing its array parts as a list that is never null.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPDirectAbstractDeclarator extends CPPPsiElement {
    @NotNull
    List<CPPDirectAbstractDeclaratorArray> getDirectAbstractDeclaratorArrayList();
}
