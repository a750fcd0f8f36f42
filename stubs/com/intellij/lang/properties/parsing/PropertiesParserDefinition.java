// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.properties.parsing;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lang.properties.psi.impl.PropertiesFileImpl;
import com.intellij.lang.properties.psi.impl.PropertyImpl;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/** The host's .properties parser. */
public class PropertiesParserDefinition implements ParserDefinition {
    @Override
    public Lexer createLexer(Project project) {
        return new PropertiesLexer();
    }

    @Override
    public PsiParser createParser(Project project) {
        return new PropertiesParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return PropertiesElementTypes.FILE;
    }

    @Override
    public TokenSet getWhitespaceTokens() {
        return TokenSet.WHITE_SPACE;
    }

    @Override
    public TokenSet getCommentTokens() {
        return TokenSet.create(PropertiesTokenTypes.END_OF_LINE_COMMENT);
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        if (node.getElementType() == PropertiesElementTypes.PROPERTY) {
            return new PropertyImpl(node);
        }
        // Any node other than a property becomes a plain ASTWrapperPsiElement in this stub,
        // whereas the host's definition makes a PropertiesListImpl for the property list and
        // throws for element types it does not know.
        return new ASTWrapperPsiElement(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new PropertiesFileImpl(viewProvider);
    }
}
