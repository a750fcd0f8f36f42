/*
 * Wraps the parameters-and-qualifiers part of a declarator: parameter type list, type qualifiers,
 * attribute sequence and noexcept specification. Single parts come back as the first direct child
 * of their type or null. Qualifiers come back as a list because more than one may be written.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPNoexceptSpecification;
import com.huawei.ideacpp.psi.CPPParameterTypeList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPParametersAndQualifiersImpl extends ASTWrapperPsiElement implements CPPParametersAndQualifiers {
    public CPPParametersAndQualifiersImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
    }

    @Override
    @Nullable
    public CPPParameterTypeList getParameterTypeList() {
        return PsiTreeUtil.getChildOfType(this, CPPParameterTypeList.class);
    }

    /**
     * Lists every direct CPPTypeQualifier child in source order; two qualifiers written one after
     * another both appear here in that order, and the list is empty, never null, when there are
     * none.
     */
    @Override
    @NotNull
    public List<CPPTypeQualifier> getTypeQualifierList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTypeQualifier.class);
    }

    @Override
    @Nullable
    public CPPNoexceptSpecification getNoexceptSpecification() {
        return PsiTreeUtil.getChildOfType(this, CPPNoexceptSpecification.class);
    }
}
