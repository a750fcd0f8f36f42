/*
 * Alignment specifier node backed directly by its AST node, with no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAlignmentSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPAlignmentSpecifierImpl extends ASTWrapperPsiElement implements CPPAlignmentSpecifier {
    public CPPAlignmentSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }
}
