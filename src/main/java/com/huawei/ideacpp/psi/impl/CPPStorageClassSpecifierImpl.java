/*
 * PSI node for a storage class specifier; it adds only the AST-node constructor, and all behaviour
 * comes from its mixin base class.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPStorageClassSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPStorageClassSpecifierMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPStorageClassSpecifierImpl extends CPPStorageClassSpecifierMixin implements CPPStorageClassSpecifier {
    public CPPStorageClassSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }
}
