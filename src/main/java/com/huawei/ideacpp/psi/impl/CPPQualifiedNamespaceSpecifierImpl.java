/*
 * Plain wrapper for a qualified namespace specifier node; it adds nothing to ASTWrapperPsiElement,
 * so its parts are reached through generic tree methods.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPQualifiedNamespaceSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPQualifiedNamespaceSpecifierImpl extends ASTWrapperPsiElement implements CPPQualifiedNamespaceSpecifier {
    public CPPQualifiedNamespaceSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }
}
