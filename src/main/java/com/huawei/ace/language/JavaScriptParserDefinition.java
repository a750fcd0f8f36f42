/*
 * Binds the language's lexer, parser, file class and PSI element factory into the one definition
 * the platform asks when it parses a file. Text is tokenized by JavaScriptLexerAdapter and the
 * token stream is parsed by JavaScriptParser. The root node gets the stub-capable FILE element
 * type, and each AST node below it is wrapped in PSI by the JavaScriptTypes factory.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.parser.JavaScriptParser;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptFileElementType;
import com.huawei.ace.language.psi.stub.JavaScriptFileStub;
import com.huawei.ace.lexer.JavaScriptLexerAdapter;
import com.huawei.ace.psi.JavaScriptFile;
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

public class JavaScriptParserDefinition implements ParserDefinition {
    public static final TokenSet WHITE_SPACES = TokenSet.create(TokenType.WHITE_SPACE);
    public static final TokenSet COMMENTS = TokenSet.create(JavaScriptTypes.COMMENT);

    /**
     * Root element type handed out by getFileNodeType; as a stub file element type it ties parsed
     * files to JavaScriptFileStub.
     */
    public static final IStubFileElementType<JavaScriptFileStub> FILE = new JavaScriptFileElementType(JavaScriptLanguage.INSTANCE);

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new JavaScriptLexerAdapter();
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
    public TokenSet getStringLiteralElements() {
        // Empty, so no token type here is reported to the platform as a string literal.
        return TokenSet.EMPTY;
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        return new JavaScriptParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new JavaScriptFile(viewProvider);
    }

    @Override
    public SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // MAY for every pair of nodes, so no adjacent tokens are declared to need or forbid a
        // space between them.
        return SpaceRequirements.MAY;
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        return JavaScriptTypes.Factory.createElement(node);
    }
}
