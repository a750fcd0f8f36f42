package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.huawei.ace.language.psi.stub.JavaScriptVariableDeclarationStub;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * JavaScript variable declaration implements class.
 *
 */
public abstract class VariableDeclarationMixin extends StubBasedPsiElementBase<JavaScriptVariableDeclarationStub>
        implements JavaScriptVariableDeclaration {

    /**
     * Constructor
     *
     * @param node node
     */
    public VariableDeclarationMixin(@NotNull ASTNode node) {
        // Builds the element from a parsed syntax tree node.
        super(node);
    }

    /**
     * Constructor
     *
     * @param stub     stub
     * @param nodeType nodeType
     */
    public VariableDeclarationMixin(@NotNull JavaScriptVariableDeclarationStub stub, @NotNull IStubElementType nodeType) {
        // Builds the element from a stub, so it can exist before the file's syntax tree is loaded.
        super(stub, nodeType);
    }

    /**
     * Renaming is not supported.
     *
     * @param newName newName
     * @return always null
     */
    public PsiElement setName(@NotNull String newName) {
        // Nothing in the tree is changed; callers get null instead of a renamed element.
        return null;
    }

    /**
     * Get variable declaration name.
     *
     * @return Declaration name
     */
    @Override
    public String getName() {
        return JavaScriptPsiImplUtil.getName(this);
    }

    /**
     * Get name identifier element.
     *
     * @return Name identifier element
     */
    public PsiElement getNameIdentifier() {
        return JavaScriptPsiImplUtil.getNameIdentifier(this);
    }

    /**
     * Get variable declaration element presentation.
     *
     * @return Variable declaration element presentation
     */
    @Override
    public ItemPresentation getPresentation() {
        return JavaScriptPsiImplUtil.getPresentation(this);
    }

    @Override
    public Icon getIcon(int flags) {
        // The class implements JavaScriptVariableDeclaration, so this check always passes and the
        // variable icon is returned whatever the flags are.
        if (this instanceof JavaScriptVariableDeclaration) {
            return AllIcons.Nodes.Variable;
        }
        return null;
    }
}
