/*
 * PSI element for an attribute specifier sequence that exposes three kinds of specifier:
 * alignment, standard attribute and legacy attribute. Each kind is returned as its own list, so
 * the order between kinds is not kept. Other behaviour comes from CPPAttributeSpecifierSeqMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAlignmentSpecifier;
import com.huawei.ideacpp.psi.CPPAttributeSpecifier;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPLegacyAttributeSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPAttributeSpecifierSeqMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPAttributeSpecifierSeqImpl extends
        CPPAttributeSpecifierSeqMixin implements CPPAttributeSpecifierSeq {

    public CPPAttributeSpecifierSeqImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public List<CPPAlignmentSpecifier> getAlignmentSpecifierList() {
        // Only direct children are collected, in document order; the list is empty when there are
        // none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAlignmentSpecifier.class);
    }

    @Override
    @NotNull
    public List<CPPAttributeSpecifier> getAttributeSpecifierList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAttributeSpecifier.class);
    }

    @Override
    @NotNull
    public List<CPPLegacyAttributeSpecifier> getLegacyAttributeSpecifierList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPLegacyAttributeSpecifier.class);
    }

}
