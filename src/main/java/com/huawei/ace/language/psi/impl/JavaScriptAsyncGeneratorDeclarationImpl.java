/*
 * Represents an async generator declaration as a PSI element, constructed from a parsed AST node
 * or from stub data through AsyncGeneratorDeclarationMixin. Visitors are dispatched to it by type,
 * and the body and parameter list are located among its direct children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.AsyncGeneratorDeclarationMixin;
import com.huawei.ace.language.psi.stub.AsyncGeneratorDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptAsyncGeneratorDeclarationImpl extends AsyncGeneratorDeclarationMixin implements JavaScriptAsyncGeneratorDeclaration {

    public JavaScriptAsyncGeneratorDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Rebuilds the element from its stub and element type instead of from parsed source.
     */
    public JavaScriptAsyncGeneratorDeclarationImpl(@NotNull AsyncGeneratorDeclarationStub stub, @NotNull IStubElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAsyncGeneratorDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The cast is reached only after the instanceof check, so a non-JavaScript visitor never
        // hits a ClassCastException and gets the superclass behaviour instead.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public JavaScriptBlockStatement getBlockStatement() {
        // Only direct children are searched and the first match wins; the body is required, so the
        // lookup goes through notNullChild.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class));
    }

    @Override
    @Nullable
    public JavaScriptParameterList getParameterList() {
        // The parameter list is optional here and comes back as null when absent.
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }
}
