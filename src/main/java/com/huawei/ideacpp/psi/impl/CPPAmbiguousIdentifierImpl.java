/*
 * PSI element for an ambiguous identifier; behaviour beyond the identifier token comes from
 * CPPAmbiguousIdentifierMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.mixin.CPPAmbiguousIdentifierMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class CPPAmbiguousIdentifierImpl extends
        CPPAmbiguousIdentifierMixin implements CPPAmbiguousIdentifier {

    public CPPAmbiguousIdentifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public PsiElement getIdent() {
        // The IDENT token is a required direct child node.
        return notNullChild(findChildByType(CPPElementTypes.IDENT));
    }

}
