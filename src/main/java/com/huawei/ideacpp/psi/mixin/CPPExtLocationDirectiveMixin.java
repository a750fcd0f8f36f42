/*
 * Reads a location directive's file name from its string literal child and its line number from
 * its integer literal child, with defaults when either is absent.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExtLocationDirective;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Mixin for ExtLocationDirective.
 */
public abstract class CPPExtLocationDirectiveMixin extends ASTWrapperPsiElement implements CPPExtLocationDirective {
    public CPPExtLocationDirectiveMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public String getFile() {
        PsiElement psiElement = findChildByType(CPPElementTypes.STRING_LITERAL);
        if (psiElement == null)
            return "";

        // Strip the surrounding quotes.
        String file = psiElement.getText();
        // Drops the first and last characters: text of five characters, a quote, a.h and a quote,
        // gives substring(1, 4), which is a.h.
        return file.substring(1, file.length() - 1);
    }

    @Override
    public int getLine() {
        PsiElement psiElement = findChildByType(CPPElementTypes.INTEGER_LITERAL);
        if (psiElement == null)
            return 0;

        // Parsed as a decimal int; text such as 0x10 or a literal with a suffix makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(psiElement.getText());
    }
}
