/*
 * Looks up operator() as a member on the type of an id-expression, so a call through a named
 * object can reach its call operator.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class CPPCallOperatorReference extends CPPMemberReferenceBase<CPPIdExpression> {
    public CPPCallOperatorReference(@NotNull CPPIdExpression element) {
        super(element);
    }

    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("()");
    }

    @Override
    protected PsiElement getTarget() {
        // The member lookup starts from the id-expression itself.
        return myElement;
    }

    @Override
    public CPPType getType() {
        // The type comes from what the plain id reference resolves to; any target that is not a
        // Declarator gives null.
        PsiElement resolved = new CPPIdReference(myElement).resolve();
        if (resolved instanceof Declarator) {
            return ((Declarator) resolved).getTypeOfDeclarator();
        } else {
            return null;
        }
    }
}
