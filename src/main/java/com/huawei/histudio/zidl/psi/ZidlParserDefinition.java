/*
 * Connects ZIDL to the platform's parsing: a new lexer and parser for each request, FILE as the
 * root type, COMMENT tokens as comments, and the PSI classes for nodes and files.
 */
package com.huawei.histudio.zidl.psi;

import com.huawei.histudio.zidl.psi.impl.ZidlInterfaceDefinitionImpl;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

/**
 * Parsing of .idl files into their interface definitions.
 */
public class ZidlParserDefinition implements ParserDefinition {
    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new ZidlLexer();
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        return new ZidlParser();
    }

    @NotNull
    @Override
    public IFileElementType getFileNodeType() {
        return ZidlTypes.FILE;
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        // Declaring these as comments is what makes PsiBuilder skip them, so the parser never sees
        // them.
        return ZidlTypes.COMMENTS;
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        // Empty, because the lexer produces no string tokens.
        return TokenSet.EMPTY;
    }

    @NotNull
    @Override
    public PsiElement createElement(ASTNode node) {
        // Only INTERFACE_DEFINITION nodes get their own class, which finds the name child;
        // INTERFACE_NAME and all other nodes get the generic wrapper.
        return node.getElementType() == ZidlTypes.INTERFACE_DEFINITION
            ? new ZidlInterfaceDefinitionImpl(node) : new ASTWrapperPsiElement(node);
    }

    @NotNull
    @Override
    public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
        return new ZidlFile(viewProvider);
    }
}
