/*
 * Mixin for an ambiguous identifier node that derives its CPPName from its identifier token.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPAmbiguousIdentifierMixin extends ASTWrapperPsiElement implements CPPAmbiguousIdentifier {
    public CPPAmbiguousIdentifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public CPPName getCPPName() {
        // The name is built from the raw text of the identifier token alone, with no qualifier.
        return CPPName.fromString(getIdent().getText());
    }
}
