/*
 * Wraps a variable declaration that can exist either as a parsed node or as a stub read from the
 * index; both constructors hand their input to VariableDeclarationMixin. Visitors are routed as in
 * the other PSI classes: a JavaScriptVisitor gets visitVariableDeclaration, and any other visitor
 * gets the mixin's accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.VariableDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptVariableDeclarationElementType;
import com.huawei.ace.language.psi.stub.JavaScriptVariableDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript variable declaration over its syntax node.
 */
public class JavaScriptVariableDeclarationImpl extends VariableDeclarationMixin implements JavaScriptVariableDeclaration {
    public JavaScriptVariableDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Builds the element from stored stub data and its element type, so index lookups can hand out
     * this declaration without the file's tree being parsed.
     */
    public JavaScriptVariableDeclarationImpl(JavaScriptVariableDeclarationStub stub, JavaScriptVariableDeclarationElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitVariableDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            // Only JavaScript visitors are cast; other visitors reach the mixin's accept.
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
