package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.huawei.ace.language.psi.stub.JavaScriptMethodDefinitionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptMethodDefinitionStub;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * MethodDefinition implementation class for method definition.
 *
 */
public abstract class MethodDefinitionMixin extends StubBasedPsiElementBase<JavaScriptMethodDefinitionStub> implements
        JavaScriptMethodDefinition {

    /**
     * Constructor
     *
     * @param node node
     */
    public MethodDefinitionMixin(@NotNull ASTNode node) {
        // Builds the element from a parsed syntax tree node.
        super(node);
    }

    /**
     * Constructor
     *
     * @param stub     stub
     * @param nodeType nodeType
     */
    public MethodDefinitionMixin(JavaScriptMethodDefinitionStub stub, JavaScriptMethodDefinitionElementType nodeType) {
        // Builds the element from a stub, so it can exist before the file's syntax tree is loaded.
        super(stub, nodeType);
    }

    /**
     * Renaming is not supported.
     *
     * @param name name
     * @return always null
     * @throws IncorrectOperationException IncorrectOperationException
     */
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // Nothing in the tree is changed; callers get null instead of a renamed element.
        return null;
    }

    /**
     * Get method definition name.
     *
     * @return Method definition name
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
     * Get method definition element presentation.
     *
     * @return Method definition element presentation
     */
    @Override
    public ItemPresentation getPresentation() {
        return JavaScriptPsiImplUtil.getPresentation(this);
    }

    @Override
    public Icon getIcon(int flags) {
        // The class implements JavaScriptMethodDefinition, so this check always passes and the
        // method icon is returned whatever the flags are.
        if (this instanceof JavaScriptMethodDefinition) {
            return AllIcons.Nodes.Method;
        }
        return null;
    }
}
