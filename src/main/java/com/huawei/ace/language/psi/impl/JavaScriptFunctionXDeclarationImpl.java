/*
 * Represents a FunctionXDeclaration node on top of its mixin, built from a syntax node or a stub,
 * and routes JavaScript visitors to visitFunctionXDeclaration and others to the mixin.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.FunctionXDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXDeclarationElementType;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript function xdeclaration over its syntax node.
 */
public class JavaScriptFunctionXDeclarationImpl extends FunctionXDeclarationMixin implements JavaScriptFunctionXDeclaration {
    public JavaScriptFunctionXDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub path: the stub and its element type pass unchanged to the mixin instead of a syntax
     * node.
     */
    public JavaScriptFunctionXDeclarationImpl(JavaScriptFunctionXDeclarationStub stub, JavaScriptFunctionXDeclarationElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitFunctionXDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            // The cast picks the typed overload; without it, this line would re-enter this method
            // forever.
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
