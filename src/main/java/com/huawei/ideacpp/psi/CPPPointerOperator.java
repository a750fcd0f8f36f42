/*
 * A pointer operator node with its type qualifiers, as a non-null list, and a method that maps one
 * type to another.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.type.CPPType;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPPointerOperator extends CPPPsiElement {
    @NotNull
    List<CPPTypeQualifier> getTypeQualifierList();

     
    CPPType applyToType(CPPType type);
}
