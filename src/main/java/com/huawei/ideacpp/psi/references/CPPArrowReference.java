package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * The reference of a member access through a pointer, p->b, to the member b of what p points to.
 */
public class CPPArrowReference extends CPPMemberReferenceBase<CPPArrowExpression> {
    public CPPArrowReference(@NotNull CPPArrowExpression element) {
        super(element);
    }

    @Override
    protected boolean isArrow() {
        return true;
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        CPPIdentifier identifier = myElement.getMemberId() == null ? null : myElement.getMemberId().getIdentifier();
        if (identifier == null) {
            throw new IncorrectOperationException();
        }
        identifier.setName(newElementName);
        return myElement;
    }
}
