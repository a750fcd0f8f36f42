/*
 * PSI element for a decltype specifier node. Its behaviour beyond the interface comes from
 * CPPDecltypeSpecifierMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPDecltypeSpecifierMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPDecltypeSpecifierImpl extends CPPDecltypeSpecifierMixin implements CPPDecltypeSpecifier {
    public CPPDecltypeSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }
}
