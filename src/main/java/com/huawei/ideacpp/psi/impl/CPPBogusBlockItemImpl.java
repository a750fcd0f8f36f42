/*
 * PSI element for a CPPBogusBlockItem node. It only wraps its ASTNode through ASTWrapperPsiElement
 * and adds no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBogusBlockItem;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPBogusBlockItemImpl extends ASTWrapperPsiElement implements CPPBogusBlockItem {
    public CPPBogusBlockItemImpl(@NotNull ASTNode node) {
        super(node);
    }
}
