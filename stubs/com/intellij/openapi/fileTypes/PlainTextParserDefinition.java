// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileTypes;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/** The host's parser of plain text: the whole text is one token. */
public class PlainTextParserDefinition implements ParserDefinition {
    private static final IFileElementType FILE = new IFileElementType("PLAIN_TEXT_FILE", PlainTextLanguage.INSTANCE);
    private static final IElementType PLAIN_TEXT = new IElementType("PLAIN_TEXT", PlainTextLanguage.INSTANCE);

    @Override
    public Lexer createLexer(Project project) {
        return new LexerBase() {
            private CharSequence buffer = "";
            private int start;
            private int end;
            private boolean done;

            @Override
            public void start(CharSequence text, int startOffset, int endOffset, int initialState) {
                buffer = text;
                start = startOffset;
                end = endOffset;
                done = startOffset >= endOffset;
            }

            @Override
            public int getState() {
                return 0;
            }

            @Override
            public IElementType getTokenType() {
                return done ? null : PLAIN_TEXT;
            }

            @Override
            public int getTokenStart() {
                return start;
            }

            @Override
            public int getTokenEnd() {
                return done ? start : end;
            }

            @Override
            public void advance() {
                start = end;
                done = true;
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
        return (root, builder) -> {
            com.intellij.lang.PsiBuilder.Marker file = builder.mark();
            while (!builder.eof()) {
                builder.advanceLexer();
            }
            file.done(root);
            return builder.getTreeBuilt();
        };
    }

    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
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
        return new ASTWrapperPsiElement(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        // Gives an anonymous file object, whereas the host gives its own plain text file class, so
        // checks for that class do not match here.
        return new PsiFileBase(viewProvider, PlainTextLanguage.INSTANCE) {
            @Override
            public FileType getFileType() {
                return PlainTextFileType.INSTANCE;
            }
        };
    }
}
