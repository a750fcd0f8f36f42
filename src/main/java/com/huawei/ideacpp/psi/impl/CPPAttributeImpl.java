/*
 * PSI element for an attribute: a required attribute token and an optional argument clause, both
 * looked up among the direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttribute;
import com.huawei.ideacpp.psi.CPPAttributeArgumentClause;
import com.huawei.ideacpp.psi.CPPAttributeToken;
import com.huawei.ideacpp.psi.mixin.CPPAttributeMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAttributeImpl extends CPPAttributeMixin implements CPPAttribute {

    public CPPAttributeImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPAttributeArgumentClause getAttributeArgumentClause() {
        // Null when the attribute has no argument clause.
        return PsiTreeUtil.getChildOfType(this, CPPAttributeArgumentClause.class);
    }

    @Override
    @NotNull
    public CPPAttributeToken getAttributeToken() {
        // The token is mandatory, so its absence fails rather than returning null.
        return notNullChild(PsiTreeUtil.getChildOfType(this, CPPAttributeToken.class));
    }

}
