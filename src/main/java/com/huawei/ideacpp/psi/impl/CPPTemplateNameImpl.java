/*
 * PSI node for a template name; it only wraps its AST node and declares no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTemplateName;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPTemplateNameImpl extends ASTWrapperPsiElement implements CPPTemplateName {
    public CPPTemplateNameImpl(@NotNull ASTNode node) {
        super(node);
    }
}
