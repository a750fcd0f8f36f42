/*
 * Types `this` as a pointer to the enclosing struct, adding const inside const member functions,
 * and lowers it through IRCompilationUtil.compileThis.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPThisExpression;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public abstract class CPPThisExpressionMixin extends ASTWrapperPsiElement implements CPPThisExpression {
    public CPPThisExpressionMixin(@NotNull ASTNode node) { super(node); }

    @Override
    public CPPType getType() {
        // Uses the nearest enclosing function-like definition; outside any such definition, or
        // when it has no containing struct, the type is unknown (null).
        final FunctionishDefinition fn = PsiTreeUtil.getParentOfType(this, FunctionishDefinition.class);
        if (fn == null) return null;

        final StructSpecifierLike parent = fn.getContainingStruct();
        if (parent == null) return null;

        CPPType jclass = new StructType(parent);
        // For example, inside `int S::get() const` the result is a pointer to const S, while a
        // non-const member gives a pointer to plain S.
        if (fn.isConst()) jclass = jclass.asConst();

        return new PointerType(jclass);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        return IRCompilationUtil.compileThis(builder, this, null);
    }
}
