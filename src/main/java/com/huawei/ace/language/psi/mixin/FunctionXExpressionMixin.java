/*
 * Defines the base of the FunctionX expression PSI element, which the IDE creates from a parsed
 * AST node or from a JavaScriptFunctionXExpressionStub. Name, name identifier and presentation are
 * resolved through JavaScriptPsiImplUtil, and the element shows the plain function icon, just as
 * the other function elements here do.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXExpressionStub;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class FunctionXExpressionMixin extends StubBasedPsiElementBase<JavaScriptFunctionXExpressionStub> implements JavaScriptFunctionXExpression {
    /**
     * Parsed-tree path: wraps the expression's AST node.
     */
    public FunctionXExpressionMixin(@NotNull ASTNode node) { super(node); }

    /**
     * Stub path: the element is backed by a JavaScriptFunctionXExpressionStub instead of a loaded
     * tree.
     */
    public FunctionXExpressionMixin(@NotNull JavaScriptFunctionXExpressionStub stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }

    public PsiElement setName(@NotNull String newName) { return null; }

    @Override
    public String getName() { return JavaScriptPsiImplUtil.getName(this); }

    public PsiElement getNameIdentifier() { return JavaScriptPsiImplUtil.getNameIdentifier(this); }

    public ItemPresentation getPresentation() { return JavaScriptPsiImplUtil.getPresentation(this); }

    /**
     * Flags are ignored, and the function icon is returned.
     */
    public Icon getIcon(int flags) {
        if (this instanceof JavaScriptFunctionXExpression)
            return AllIcons.Nodes.Function;
        else
            return null;
    }
}
