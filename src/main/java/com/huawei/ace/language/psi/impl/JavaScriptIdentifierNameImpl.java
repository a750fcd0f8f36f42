/*
 * Represents an identifier name as a stub-capable element built on a shared mixin. It can be made
 * either from a parsed syntax node or from a stored stub plus its element type. In both cases
 * visitor dispatch goes through the same type-checked accept pair.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.IdentifierNameMixin;
import com.huawei.ace.language.psi.stub.JavaScriptIdentifierNameElementType;
import com.huawei.ace.language.psi.stub.JavaScriptIdentifierNameStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript identifier name over its syntax node.
 */
public class JavaScriptIdentifierNameImpl extends IdentifierNameMixin implements JavaScriptIdentifierName {
    public JavaScriptIdentifierNameImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is rebuilt from stub data, so it can exist without the file's syntax
     * tree being loaded.
     */
    public JavaScriptIdentifierNameImpl(JavaScriptIdentifierNameStub stub, JavaScriptIdentifierNameElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitIdentifierName(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
