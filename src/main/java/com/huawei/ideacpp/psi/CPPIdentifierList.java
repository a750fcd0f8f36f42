/*
 * Node holding a sequence of identifier nodes, returned as a list.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPIdentifierList extends CPPPsiElement {
    @NotNull
    List<CPPIdentifier> getIdentifierList();
}
