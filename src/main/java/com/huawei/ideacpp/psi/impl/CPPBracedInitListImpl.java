/*
 * PSI element for a braced initializer list node. It only wraps its ASTNode through
 * ASTWrapperPsiElement and adds no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPBracedInitListImpl extends ASTWrapperPsiElement implements CPPBracedInitList {
    public CPPBracedInitListImpl(@NotNull ASTNode node) {
        super(node);
    }
}
