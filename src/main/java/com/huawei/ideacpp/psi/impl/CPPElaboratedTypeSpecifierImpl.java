/*
 * Exposes the type and the name of an elaborated type specifier node, both computed by delegation
 * rather than by a typed child lookup.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPElaboratedTypeSpecifierMixin;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPElaboratedTypeSpecifierImpl extends CPPElaboratedTypeSpecifierMixin implements CPPElaboratedTypeSpecifier {
    public CPPElaboratedTypeSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType2() {
        // Forwards to getType from the mixin, so getType2 and getType always return the same
        // result.
        return getType();
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        // Passes the array of PSI children to CPPName.fromPsiElements; a new array is built on
        // every call.
        return CPPName.fromPsiElements(getChildren());
    }
}
