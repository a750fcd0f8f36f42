/*
 * Implements a linkage specification that only wraps its syntax-tree node and defines no accessors
 * of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPLinkageSpecification;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPLinkageSpecificationImpl extends ASTWrapperPsiElement implements CPPLinkageSpecification {
    public CPPLinkageSpecificationImpl(@NotNull ASTNode node) {
        super(node);
    }
}
