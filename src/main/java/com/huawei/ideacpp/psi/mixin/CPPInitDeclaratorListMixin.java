/*
 * Provides the PSI element for a list of init declarators. Its structure-view presentation is
 * taken from its first child when that child is an init declarator. In every other case it falls
 * back to the default wrapper presentation.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * mixin
 *
 */
public abstract class CPPInitDeclaratorListMixin extends ASTWrapperPsiElement {
    /**
     * Constructor
     *
     * @param node node
     */
    public CPPInitDeclaratorListMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    public ItemPresentation getPresentation() {
        PsiElement firstCh;
        // Only the first child is checked, so in `int a, b;` the presentation comes from `a` if
        // `a` is that child.
        if ((firstCh = getFirstChild()) instanceof CPPInitDeclarator) {
            return ((CPPInitDeclarator) firstCh).getPresentation();
        }
        return super.getPresentation();
    }
}
