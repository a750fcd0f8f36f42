/*
 * Binds an ext-location directive node to its mixin; this class only forwards the AST node, and
 * all behaviour lives in CPPExtLocationDirectiveMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPExtLocationDirective;
import com.huawei.ideacpp.psi.mixin.CPPExtLocationDirectiveMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPExtLocationDirectiveImpl extends CPPExtLocationDirectiveMixin implements CPPExtLocationDirective {
    public CPPExtLocationDirectiveImpl(@NotNull ASTNode node) {
        super(node);
    }
}
