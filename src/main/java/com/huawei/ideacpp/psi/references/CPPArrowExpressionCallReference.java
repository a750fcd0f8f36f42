/*
 * Resolves a call written as x->member(args) by taking the candidates that the arrow member
 * reference finds and narrowing them against the call's arguments. The invocant type is the
 * pointee of the type of x. Renaming changes only the member identifier.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * A reference for a call to {@code x->member(a1, ... aN)}.
 */
public class CPPArrowExpressionCallReference extends CPPCallReference<CPPArrowExpression> {

    public CPPArrowExpressionCallReference(CPPArrowExpression element, @NotNull CPPCallExpression call) {
        // The candidates come from a non-incomplete multi-resolve of the member, and the arguments
        // are the direct children of the call's argument list.
        super(element,
                new CPPArrowReference(element).multiResolve(false),
                call.getArgumentList().getChildren(),
                pointeeOf(element));
    }

    private static CPPType pointeeOf(CPPArrowExpression element) {
        CPPType type = element.getExpression().getType();
        // If the object expression's type is not a pointer, the invocant type is null.
        return type instanceof PointerType ? ((PointerType) type).getPointee() : null;
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        // A new name that is an operator symbol cannot be written as a plain identifier, so the
        // rename is refused.
        if (OverloadableOperator.toOperatorSymbol(newElementName) != null) {
            throw new IncorrectOperationException();
        }
        CPPIdentifier identifier = myElement.getMemberId().getIdentifier();
        // A member without an identifier has nothing to rename, so the rename is refused.
        if (identifier == null) {
            throw new IncorrectOperationException();
        }
        identifier.setName(newElementName);
        return myElement;
    }
}
