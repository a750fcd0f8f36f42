/*
 * Defines the base of the identifier-name PSI element, created from a parsed AST node or from a
 * JavaScriptIdentifierNameStub, with name, name identifier and presentation taken from
 * JavaScriptPsiImplUtil. Unlike the other mixins, its icon depends on the surrounding tree:
 * getIcon asks isMethod whether the identifier's grandparent directly holds a function expression.
 * If it does, the function icon is shown, and otherwise the property icon.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.huawei.ace.language.psi.stub.JavaScriptIdentifierNameElementType;
import com.huawei.ace.language.psi.stub.JavaScriptIdentifierNameStub;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class IdentifierNameMixin extends StubBasedPsiElementBase<JavaScriptIdentifierNameStub> implements JavaScriptIdentifierName {
    public IdentifierNameMixin(@NotNull ASTNode node) { super(node); }

    /**
     * Stub path; this constructor accepts only a JavaScriptIdentifierNameElementType, not any
     * IStubElementType.
     */
    public IdentifierNameMixin(
            JavaScriptIdentifierNameStub stub, JavaScriptIdentifierNameElementType nameType
    ) { super(stub, nameType); }

    public PsiElement setName(@NotNull String newName) { return null; }

    @Override
    public String getName() { return JavaScriptPsiImplUtil.getName(this); }

    public PsiElement getNameIdentifier() { return JavaScriptPsiImplUtil.getNameIdentifier(this); }

    public ItemPresentation getPresentation() { return JavaScriptPsiImplUtil.getPresentation(this); }

    /**
     * The flags argument is not read, and the choice of icon rests entirely on isMethod.
     */
    public Icon getIcon(int flags) {
        if (this instanceof JavaScriptIdentifierName) {
            if (isMethod(this))
                return AllIcons.Nodes.Function;

            return AllIcons.Nodes.Property;
        }

        return null;
    }

    // A name counts as a method when its grandparent has a function expression among its children.
    private boolean isMethod(JavaScriptIdentifierName element) {
        // A null element cannot be placed in the tree, so it is reported as not a method.
        if (element == null)
            return false;

        PsiElement rootNode = element.getParent();
        // An identifier with no parent has no grandparent to inspect, so it falls back to the
        // property icon.
        if (rootNode == null)
            return false;

        rootNode = rootNode.getParent();

        // The same fallback applies when the parent sits at the top of the tree.
        if (rootNode == null)
            return false;

        PsiElement[] childs = rootNode.getChildren();

        // Only the grandparent's direct children are scanned. For example, children [P, F] where F
        // is a function expression yield true. A function expression nested one level lower inside
        // P is not seen, so the result is false.
        for (PsiElement child : childs) {
            if (child instanceof JavaScriptFunctionExpression)
                return true;
        }

        // No function expression was found among the children, so the name is treated as a
        // property.
        return false;
    }
}
