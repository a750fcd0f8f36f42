// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.java;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.impl.source.PsiJavaFileImpl;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/** The stand-in's Java parser definition: JavaLexer's tokens, parsed by JavaParser into the PSI of JavaElementType. */
public class JavaParserDefinition implements ParserDefinition {
    public static final IFileElementType JAVA_FILE = new IFileElementType(JavaLanguage.INSTANCE);
    public static final com.intellij.psi.tree.IElementType JAVA_TEXT =
            new com.intellij.psi.tree.IElementType("JAVA_TEXT", JavaLanguage.INSTANCE);

    @Override
    public Lexer createLexer(Project project) {
        return new JavaLexer();
    }

    @Override
    public PsiParser createParser(Project project) {
        return new JavaParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return JAVA_FILE;
    }

    @Override
    public TokenSet getWhitespaceTokens() {
        return TokenSet.WHITE_SPACE;
    }

    @Override
    public TokenSet getCommentTokens() {
        return TokenSet.create(JavaTokenType.END_OF_LINE_COMMENT, JavaTokenType.C_STYLE_COMMENT);
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.create(JavaTokenType.STRING_LITERAL);
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        if (node.getElementType() instanceof JavaElementType.JavaCompositeElementType) {
            return ((JavaElementType.JavaCompositeElementType) node.getElementType()).createPsi(node);
        }
        // Nodes of any other type get a plain wrapper in this stub, whereas the host's Java parser
        // definition throws an IllegalStateException for them.
        return new com.intellij.extapi.psi.ASTWrapperPsiElement(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new PsiJavaFileImpl(viewProvider);
    }
}
