/*
 * Wires the binding language into the platform. It creates a fresh DbLexer and DbParser on each
 * request and supplies the file node type, the file class and the token sets for whitespace,
 * comments and strings.
 */
package com.huawei.deveco.res.databind.lang;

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
 * Parses binding expressions into {@link DbFile}s.
 */
public class DbParserDefinition implements ParserDefinition {
    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new DbLexer();
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        return new DbParser();
    }

    @NotNull
    @Override
    public IFileElementType getFileNodeType() {
        return DbElementTypes.FILE;
    }

    @NotNull
    @Override
    public TokenSet getWhitespaceTokens() {
        // The PsiBuilder hides these whitespace tokens from the parser, so DbParser never has to
        // skip them itself.
        return DbTokenTypes.WHITE_SPACES;
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        // Empty because the lexer never emits comment tokens.
        return TokenSet.EMPTY;
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        return DbTokenTypes.STRINGS;
    }

    @NotNull
    @Override
    public PsiElement createElement(ASTNode node) {
        // The node-to-element mapping is left to DbElementTypes.
        return DbElementTypes.createElement(node);
    }

    @NotNull
    @Override
    public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
        return new DbFile(viewProvider);
    }
}
