/*
 * Treats a parenthesised expression as transparent, handing type computation and lowering to its
 * first child. When the brackets wrap a bare identifier and the whole expression is the callee of
 * a call, it also supplies a call reference, so the name in a form like (f)(args) still resolves
 * as a call.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPBracketedExpression;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.references.CPPIdCallReference;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPBracketedExpressionMixin extends ASTWrapperPsiElement implements CPPBracketedExpression {

    public CPPBracketedExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        // Takes the first child as the inner expression; this assumes the node has at least one
        // child, and an empty node would throw on the array index.
        PsiElement firstChild = getChildren()[0];
        PsiElement parent = this.getParent();
        if (firstChild instanceof CPPIdExpression && parent instanceof CPPCallExpression) {
            return new CPPIdCallReference((CPPIdExpression) firstChild, (CPPCallExpression) parent, null);
        }

        return null;
    }

    @Nullable
    @Override
    public CPPType getType() {
        PsiElement firstChild = getChildren()[0];
        // If the first child is not a C++ PSI element, the type is unknown and null is returned.
        if (firstChild instanceof CPPPsiElement) {
            return ((CPPPsiElement) firstChild).getType();
        }

        return null;
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        PsiElement firstChild = getChildren()[0];
        if (firstChild instanceof CPPPsiElement) {
            return ((CPPPsiElement) firstChild).buildIR(builder);
        }

        // A first child that is not a C++ PSI element cannot be lowered, so IR building aborts
        // with this exception instead of returning a register.
        throw new MalformedCodeForIRException();
    }
}
