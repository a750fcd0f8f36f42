/*
 * Tree element for a pointer literal node that adds no accessors; its behaviour comes from
 * CPPPointerLiteralMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPPointerLiteral;
import com.huawei.ideacpp.psi.mixin.CPPPointerLiteralMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPPointerLiteralImpl extends CPPPointerLiteralMixin implements CPPPointerLiteral {
    public CPPPointerLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }
}
