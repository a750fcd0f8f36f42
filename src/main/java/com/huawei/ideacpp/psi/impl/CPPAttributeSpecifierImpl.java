/*
 * Attribute specifier node over its AST node whose attributes are its direct attribute children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttribute;
import com.huawei.ideacpp.psi.CPPAttributeSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPAttributeSpecifierImpl extends ASTWrapperPsiElement implements CPPAttributeSpecifier {
    public CPPAttributeSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public List<CPPAttribute> getAttributeList() {
        // Direct children only, in source order; an empty list when the specifier holds no
        // attributes.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAttribute.class);
    }
}
