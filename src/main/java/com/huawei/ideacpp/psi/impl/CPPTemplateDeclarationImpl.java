/*
 * PSI node for a template declaration that exposes its parameter list and the declared entity,
 * which is looked up as a function definition or as a simple declaration.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateParameterList;
import com.huawei.ideacpp.psi.mixin.CPPTemplateDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTemplateDeclarationImpl extends CPPTemplateDeclarationMixin implements CPPTemplateDeclaration {
    public CPPTemplateDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPFunctionDefinition getFunctionDefinition() {
        // This and getSimpleDeclaration are independent direct-child lookups; a caller wanting the
        // templated entity tries both and must handle both being null.
        return PsiTreeUtil.getChildOfType(this, CPPFunctionDefinition.class);
    }

    @Override
    @Nullable
    public CPPSimpleDeclaration getSimpleDeclaration() {
        return PsiTreeUtil.getChildOfType(this, CPPSimpleDeclaration.class);
    }

    @Override
    @Nullable
    public CPPTemplateParameterList getTemplateParameterList() {
        return PsiTreeUtil.getChildOfType(this, CPPTemplateParameterList.class);
    }
}
