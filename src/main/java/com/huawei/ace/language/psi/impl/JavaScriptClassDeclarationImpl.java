/*
 * Builds class declaration PSI on ClassDeclarationMixin. The element can be created either from a
 * parsed syntax node or from a stub with its element type. In both forms it dispatches language
 * visitors to visitClassDeclaration and leaves other visitors to the mixin's accept.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.ClassDeclarationMixin;
import com.huawei.ace.language.psi.stub.JavaScriptClassDeclarationElementType;
import com.huawei.ace.language.psi.stub.JavaScriptClassDeclarationStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript class declaration over its syntax node.
 */
public class JavaScriptClassDeclarationImpl extends ClassDeclarationMixin implements JavaScriptClassDeclaration {
    /**
     * Used when the element is backed by a parsed syntax node.
     */
    public JavaScriptClassDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is rebuilt from a stub and its element type instead of a syntax node.
     * The element type must match the stub it came with.
     */
    public JavaScriptClassDeclarationImpl(JavaScriptClassDeclarationStub stub, JavaScriptClassDeclarationElementType type) {
        super(stub, type);
    }

    /**
     * Double-dispatch target for class declarations.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitClassDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Language visitors are narrowed to reach visitClassDeclaration. Others go to
        // ClassDeclarationMixin's accept.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
