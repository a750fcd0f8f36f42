package com.huawei.histudio.zidl.psi.impl;

import com.huawei.histudio.zidl.psi.ZidlTypes;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An interface definition of a ZIDL file.
 */
public class ZidlInterfaceDefinitionImpl extends ASTWrapperPsiElement {
    public ZidlInterfaceDefinitionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * The interface's own name, e.g. "IFoo" of "interface com.example.IFoo"; null when missing.
     *
     * @return the name element
     */
    @Nullable
    public PsiElement getInterfaceName() {
        ASTNode name = getNode().findChildByType(ZidlTypes.INTERFACE_NAME);
        return name == null ? null : name.getPsi();
    }
}
