/*
 * Provides the tree element for a JavaScript method definition, built either from a parsed syntax
 * node or from a stored stub of the method-definition element type. Language visitors are routed
 * to visitMethodDefinition, and any other visitor goes through the inherited dispatch. Each getter
 * returns the first direct child of the requested kind, or null when there is none. The async
 * marker and the identifier name are looked up through the stub tree when a stub is present. The
 * block, the computed name and the parameter list are read from the syntax tree.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptComputedPropertyName;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.MethodDefinitionMixin;
import com.huawei.ace.language.psi.stub.JavaScriptMethodDefinitionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptMethodDefinitionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptMethodDefinitionImpl extends MethodDefinitionMixin implements JavaScriptMethodDefinition {
    public JavaScriptMethodDefinitionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is restored from an index stub, so its syntax tree may not be loaded
     * yet.
     */
    public JavaScriptMethodDefinitionImpl(JavaScriptMethodDefinitionStub stub, JavaScriptMethodDefinitionElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitMethodDefinition(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Checking the visitor type here lets one traversal serve both language-specific and
        // platform visitors.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptAsyncMethod getAsyncMethod() {
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptAsyncMethod.class);
    }

    @Override
    @Nullable
    public JavaScriptBlockStatement getBlockStatement() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptBlockStatement.class);
    }

    @Override
    @Nullable
    public JavaScriptComputedPropertyName getComputedPropertyName() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptComputedPropertyName.class);
    }

    @Override
    @Nullable
    public JavaScriptIdentifierName getIdentifierName() {
        return PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class);
    }

    @Override
    @Nullable
    public JavaScriptParameterList getParameterList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }

}
