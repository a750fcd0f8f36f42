/*
 * Attribute node with a required token and an optional argument clause.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Attribute;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPAttribute extends CPPPsiElement, Attribute {
    @Nullable
    CPPAttributeArgumentClause getAttributeArgumentClause();

    /**
     * Never null, so every attribute has a token child.
     */
    @NotNull
    CPPAttributeToken getAttributeToken();
}
