/*
 * Resolves a dot member access through the shared member-reference base. A rename rewrites only
 * the member identifier and leaves the object expression alone.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * The reference of a member access a.b to the member b of a's type.
 */
public class CPPMemberReference extends CPPMemberReferenceBase<CPPMemberExpression> {
    public CPPMemberReference(@NotNull CPPMemberExpression element) {
        super(element);
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        // Without a member id or an identifier, as in an unfinished a., the rename throws;
        // otherwise it returns the whole member expression, not the identifier.
        CPPIdentifier identifier = myElement.getMemberId() == null ? null : myElement.getMemberId().getIdentifier();
        if (identifier == null) {
            throw new IncorrectOperationException();
        }
        identifier.setName(newElementName);
        return myElement;
    }
}
