/*
 * PSI node for one template argument; it adds only the AST-node constructor, and the rest comes
 * from its mixin base.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.mixin.CPPTemplateArgumentMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPTemplateArgumentImpl extends CPPTemplateArgumentMixin implements CPPTemplateArgument {
    public CPPTemplateArgumentImpl(@NotNull ASTNode node) {
        super(node);
    }
}
