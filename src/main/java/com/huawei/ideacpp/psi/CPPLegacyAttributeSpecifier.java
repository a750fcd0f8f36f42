/*
 * Attribute node whose argument clause is optional, so its getter may return null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Attribute;
import org.jetbrains.annotations.Nullable;

public interface CPPLegacyAttributeSpecifier extends CPPPsiElement, Attribute {
    @Nullable
    CPPAttributeArgumentClause getAttributeArgumentClause();
}
