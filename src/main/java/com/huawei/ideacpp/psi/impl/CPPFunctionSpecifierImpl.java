/*
 * Binds a function specifier node to its mixin; this class only forwards the AST node, and all
 * behaviour lives in CPPFunctionSpecifierMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPFunctionSpecifierMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPFunctionSpecifierImpl extends CPPFunctionSpecifierMixin implements CPPFunctionSpecifier {
    public CPPFunctionSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }
}
