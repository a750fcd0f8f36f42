/*
 * Tells the platform how to lex, parse and build PSI for CSS files. Lexer and parser instances are
 * created per request, and node-to-PSI mapping goes through CssTypes.Factory. The stub-backed FILE
 * element type is the root of every tree. Whitespace and comment token sets tell the parser which
 * tokens to skip, and no string literal tokens are declared.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.parser.CssParser;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.stub.CssFileElementType;
import com.huawei.ace.language.psi.stub.CssFileStub;
import com.huawei.ace.lexer.CssLexerAdapter;
import com.huawei.ace.psi.CssFile;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.IStubFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class CssParserDefinition implements ParserDefinition {
    /**
     * Shared constant sets returned by the getters below, so each call returns the same instance.
     */
    public static final TokenSet WHITE_SPACES = TokenSet.create(TokenType.WHITE_SPACE);
    public static final TokenSet COMMENTS = TokenSet.create(CssTypes.COMMENT);
    /**
     * The file element type is stub-based, so CSS trees can be indexed through CssFileStub.
     */
    public static final IStubFileElementType<CssFileStub> FILE = new CssFileElementType(CssLanguage.INSTANCE);

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new CssLexerAdapter();
    }

    @NotNull
    @Override
    public TokenSet getWhitespaceTokens() {
        return WHITE_SPACES;
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        return COMMENTS;
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        return new CssParser();
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        // An empty set means no token is treated as a string literal by the platform.
        return TokenSet.EMPTY;
    }

    /**
     * This method creates a PSI element from an AST node (a "leaf" of the token stream).
     *
     * @param node Node from AST
     * @return PsiElement linked to the node
     */
    @Override
    public PsiElement createElement(ASTNode node) {
        return CssTypes.Factory.createElement(node);
    }

    /**
     * 返回所在文件的IFileElementType
     *
     * @return 在语法分析器中返回一个IFileElementType，它是这组PSI树的根。
     */
    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    /**
     * 从FileViewProvider构造PSI文件
     *
     * @param viewProvider FileViewProvider
     * @return PsiFile
     */
    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new CssFile(viewProvider);
    }

    /**
     * 这定义了在给定两个相邻语言元素、树节点的情况下应该如何放置空格
     *
     * @param left  leftNode
     * @param right rightNode
     * @return SpaceRequirements 返回所需的空格需求
     */
    @Override
    public SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // MAY leaves it to the formatter whether a space goes between any two tokens, with no pair
        // requiring or forbidding one.
        return SpaceRequirements.MAY;
    }

}
