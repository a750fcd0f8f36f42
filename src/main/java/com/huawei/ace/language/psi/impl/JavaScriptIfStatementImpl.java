/*
 * Models an if statement as a sequence of if parts followed by an optional else part. Both are
 * read from direct children on each call, with nothing cached. JavaScript visitors reach
 * visitIfStatement and others the parent class.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptElsePart;
import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript if statement over its syntax node.
 */
public class JavaScriptIfStatementImpl extends ASTWrapperPsiElement implements JavaScriptIfStatement {
    public JavaScriptIfStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitIfStatement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public List<JavaScriptIfPart> getIfPartList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptIfPart.class);
    }

    @Override
    @Nullable
    public JavaScriptElsePart getElsePart() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptElsePart.class);
    }
}
