/*
 * Base specifier node over its AST node. It finds its access specifier and its class-or-decltype
 * part among direct children, takes its name from the latter, and hands name resolution to a
 * CPPBaseSpecifierReference built around itself.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAccessSpecifier;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPClassOrDecltype;
import com.huawei.ideacpp.psi.references.CPPBaseSpecifierReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPBaseSpecifierImpl extends ASTWrapperPsiElement implements CPPBaseSpecifier {
    public CPPBaseSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPAccessSpecifier getAccessSpecifier() {
        // The optional access keyword of this base, such as public; null when none is written.
        return PsiTreeUtil.getChildOfType(this, CPPAccessSpecifier.class);
    }

    @Override
    @Nullable
    public CPPClassOrDecltype getClassOrDecltype() {
        // First direct child naming the base class or decltype; null when missing.
        return PsiTreeUtil.getChildOfType(this, CPPClassOrDecltype.class);
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        // Delegates to the class-or-decltype child, looking it up twice; null when that child is
        // absent.
        return getClassOrDecltype() == null ? null : getClassOrDecltype().getCPPName();
    }

    @Override
    @Nullable
    public PsiReference getReference() {
        // Builds a new reference on each call, so every caller gets a fresh object; resolving it
        // is left to CPPBaseSpecifierReference.
        return new CPPBaseSpecifierReference(this);
    }
}
