/*
 * Direct declarator that can nest: it may hold another direct declarator or a pointer declarator,
 * plus an optional id expression. It also has lists of array parts, parameter clauses, trailing
 * return types and identifier lists.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPDirectDeclarator extends CPPPsiElement {
    /**
     * Returns this same type, so code walking down nested declarators must stop when it returns
     * null.
     */
    @Nullable
    CPPDirectDeclarator getDirectDeclarator();

    @Nullable
    CPPIdExpression getIdExpression();

    @Nullable
    CPPPointerDeclarator getPointerDeclarator();

    @NotNull
    List<CPPDirectDeclaratorArray> getDirectDeclaratorArrayList();

    @NotNull
    List<CPPParametersAndQualifiers> getParametersAndQualifiersList();

    @NotNull
    List<CPPTrailingReturnType> getTrailingReturnTypeList();

    @NotNull
    List<CPPIdentifierList> getIdentifierListList();
}
