/*
 * PSI node for a typename specifier whose type comes from the mixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPTypenameSpecifierMixin;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTypenameSpecifierImpl extends CPPTypenameSpecifierMixin implements CPPTypenameSpecifier {
    public CPPTypenameSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType2() {
        // Forwards to the mixin's computeType, exposing it under the interface's getType2 name.
        return computeType();
    }
}
