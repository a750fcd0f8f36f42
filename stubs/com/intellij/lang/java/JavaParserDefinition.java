// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.java;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PsiJavaFileImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/** The stand-in's Java "parser": a Java file is one token of text, read for its package only. */
public class JavaParserDefinition implements ParserDefinition {
    public static final IFileElementType JAVA_FILE = new IFileElementType(JavaLanguage.INSTANCE);
    public static final IElementType JAVA_TEXT = new IElementType("JAVA_TEXT", JavaLanguage.INSTANCE);

    @Override
    public Lexer createLexer(Project project) {
        return new LexerBase() {
            private CharSequence buffer = "";
            private int start;
            private int end;
            private boolean done;

            @Override
            public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
                this.buffer = buffer;
                this.start = startOffset;
                this.end = endOffset;
                this.done = startOffset >= endOffset;
            }

            @Override
            public int getState() {
                return 0;
            }

            @Override
            public IElementType getTokenType() {
                return done ? null : JAVA_TEXT;
            }

            @Override
            public int getTokenStart() {
                return start;
            }

            @Override
            public int getTokenEnd() {
                return end;
            }

            @Override
            public void advance() {
                done = true;
                start = end;
            }

            @Override
            public CharSequence getBufferSequence() {
                return buffer;
            }

            @Override
            public int getBufferEnd() {
                return end;
            }
        };
    }

    @Override
    public PsiParser createParser(Project project) {
        return (IElementType root, PsiBuilder builder) -> {
            PsiBuilder.Marker file = builder.mark();
            while (!builder.eof()) {
                builder.advanceLexer();
            }
            file.done(root);
            return builder.getTreeBuilt();
        };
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
        return TokenSet.EMPTY;
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        return new com.intellij.extapi.psi.ASTWrapperPsiElement(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new PsiJavaFileImpl(viewProvider);
    }
}
