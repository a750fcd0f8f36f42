/*
 * Implements a legacy attribute specifier on CPPLegacyAttributeSpecifierMixin and exposes its
 * optional argument clause.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeArgumentClause;
import com.huawei.ideacpp.psi.CPPLegacyAttributeSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPLegacyAttributeSpecifierMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPLegacyAttributeSpecifierImpl extends CPPLegacyAttributeSpecifierMixin implements CPPLegacyAttributeSpecifier {
    public CPPLegacyAttributeSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Searches only the direct children and returns the first CPPAttributeArgumentClause, or null
     * when the specifier has no such child.
     */
    @Override
    @Nullable
    public CPPAttributeArgumentClause getAttributeArgumentClause() {
        return PsiTreeUtil.getChildOfType(this, CPPAttributeArgumentClause.class);
    }
}
