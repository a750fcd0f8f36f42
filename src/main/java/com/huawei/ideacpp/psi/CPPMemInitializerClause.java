/*
 * Node holding member initializers, returned as a non-null list.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPMemInitializerClause extends CPPPsiElement {
    @NotNull
    List<CPPMemInitializer> getMemInitializerList();
}
