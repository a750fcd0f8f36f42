/*
 * Reports which access keyword an access-specifier node holds by searching its direct children for
 * the public, protected or private token. Each check is independent, so a node with none of those
 * tokens makes all three return false.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAccessSpecifier;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPAccessSpecifierMixin extends ASTWrapperPsiElement implements CPPAccessSpecifier {
    public CPPAccessSpecifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public boolean isPublic() {
        return findChildByType(CPPElementTypes.PUBLIC) != null;
    }

    @Override
    public boolean isProtected() {
        return findChildByType(CPPElementTypes.PROTECTED) != null;
    }

    @Override
    public boolean isPrivate() {
        return findChildByType(CPPElementTypes.PRIVATE) != null;
    }
}
