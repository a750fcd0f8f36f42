/*
 * Attribute argument text node backed directly by its AST node, with no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeArgumentText;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPAttributeArgumentTextImpl extends ASTWrapperPsiElement implements CPPAttributeArgumentText {
    public CPPAttributeArgumentTextImpl(@NotNull ASTNode node) {
        super(node);
    }
}
