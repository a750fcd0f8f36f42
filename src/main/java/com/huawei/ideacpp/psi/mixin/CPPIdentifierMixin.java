/*
 * PSI element for a single identifier token whose name is its exact source text. setName first
 * parses the new name as a fresh identifier and swaps it in. If that fails, renaming is passed to
 * an enclosing id expression, or an operator spelling becomes an operator id; otherwise it throws.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPIdentifierMixin extends ASTWrapperPsiElement implements CPPIdentifier, CPPNamedElement, PsiNamedElement {
    public CPPIdentifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public String getName() {
        return getText();
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        return CPPName.fromString(getText());
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        String rewrite = OverloadableOperator.toOperatorSymbol(name);

        // Succeeds only when the new name parses as a plain identifier; operator names or invalid
        // text give null and fall through.
        CPPIdentifier expr = CPPElementFactory.produceExpression(this, name, CPPIdentifier.class);
        if (expr != null)
            return replace(expr);

        // The parent id expression can rebuild qualified and operator forms, so it takes over the
        // rename.
        if (getParent() instanceof CPPIdExpression)
            return ((CPPIdExpression) getParent()).setName(name);

        // An operator id is never substituted for a struct specifier's name, so that case ends in
        // the exception.
        if(rewrite != null && !(getParent() instanceof CPPStructSpecifier)){
            return replace(CPPElementFactory.createOperatorId(this, rewrite));
        }

        throw new IncorrectOperationException();
    }
}
