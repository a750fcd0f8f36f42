/*
 * Represents a function declaration on top of its mixin and can be built from either a syntax node
 * or a stub; it dispatches visitors and locates its optional parameter list and its required body
 * block among direct children.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.FunctionDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionDeclarationElementType;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript function declaration over its syntax node.
 */
public class JavaScriptFunctionDeclarationImpl extends FunctionDeclarationMixin implements JavaScriptFunctionDeclaration {
    public JavaScriptFunctionDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Second way to build the element, from a stub and its element type instead of a syntax node;
     * both go unchanged to the mixin.
     */
    public JavaScriptFunctionDeclarationImpl(JavaScriptFunctionDeclarationStub stub, JavaScriptFunctionDeclarationElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitFunctionDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Returns null when the declaration has no direct JavaScriptParameterList child.
     */
    @Override
    @Nullable
    public JavaScriptParameterList getParameterList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }

    @Override
    @NotNull
    public JavaScriptBlockStatement getBlockStatement() {
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class));
    }
}
