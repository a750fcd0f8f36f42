/*
 * Implements a named type from a syntax-tree node; its behaviour comes from CPPNamedTypeMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.mixin.CPPNamedTypeMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPNamedTypeImpl extends CPPNamedTypeMixin implements CPPNamedType {
    public CPPNamedTypeImpl(@NotNull ASTNode node) {
        super(node);
    }
}
