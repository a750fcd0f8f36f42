/*
 * PSI node for a type qualifier; only the AST-node constructor is added, and the rest comes from
 * the mixin base.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.mixin.CPPTypeQualifierMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPTypeQualifierImpl extends CPPTypeQualifierMixin implements CPPTypeQualifier {
    public CPPTypeQualifierImpl(@NotNull ASTNode node) {
        super(node);
    }
}
