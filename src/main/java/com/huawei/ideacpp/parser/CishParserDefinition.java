/*
 * Supplies the parts of an IntelliJ parser definition that the C-like languages here share: which
 * tokens count as comments and string literals, PSI creation through the element-type factory, and
 * CPPFileImpl as the file PSI. The remaining ParserDefinition methods and getPartialNodeType are
 * left to concrete subclasses.
 */
package com.huawei.ideacpp.parser;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFileImpl;
import com.huawei.ideacpp.psi.CPPPartialElementType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public abstract class CishParserDefinition implements ParserDefinition {

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        return TokenSet.create(CPPElementTypes.LINE_COMMENT, CPPElementTypes.BLOCK_COMMENT);
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.create(CPPElementTypes.STRING_LITERAL);
    }

    @NotNull
    @Override
    public PsiElement createElement(ASTNode node) {
        return CPPElementTypes.Factory.createElement(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new CPPFileImpl(viewProvider);
    }

    /**
     * This method is package-private and abstract, so any concrete subclass has to live in this
     * package to implement it.
     */
    abstract CPPPartialElementType getPartialNodeType();
}
