// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json;

import com.intellij.json.psi.impl.JsonArrayImpl;
import com.intellij.json.psi.impl.JsonFileImpl;
import com.intellij.json.psi.impl.JsonLiteralImpl;
import com.intellij.json.psi.impl.JsonObjectImpl;
import com.intellij.json.psi.impl.JsonPropertyImpl;
import com.intellij.json.psi.impl.JsonStringLiteralImpl;
import com.intellij.json.psi.impl.JsonValueImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/** The host's JSON parser: lexer, parser and the PSI of each node. */
public class JsonParserDefinition implements ParserDefinition {
    public static final IFileElementType FILE = new IFileElementType(JsonLanguage.INSTANCE);

    @Override
    public Lexer createLexer(Project project) {
        return new JsonLexer();
    }

    @Override
    public PsiParser createParser(Project project) {
        return new JsonParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    @Override
    public TokenSet getWhitespaceTokens() {
        return TokenSet.WHITE_SPACE;
    }

    @Override
    public TokenSet getCommentTokens() {
        return TokenSet.create(JsonElementTypes.LINE_COMMENT, JsonElementTypes.BLOCK_COMMENT);
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.create(JsonElementTypes.DOUBLE_QUOTED_STRING, JsonElementTypes.SINGLE_QUOTED_STRING);
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        IElementType type = node.getElementType();
        if (type == JsonElementTypes.OBJECT) {
            return new JsonObjectImpl(node);
        } else if (type == JsonElementTypes.ARRAY) {
            return new JsonArrayImpl(node);
        } else if (type == JsonElementTypes.PROPERTY) {
            return new JsonPropertyImpl(node);
        } else if (type == JsonElementTypes.STRING_LITERAL) {
            return new JsonStringLiteralImpl(node);
        } else if (type == JsonElementTypes.NUMBER_LITERAL || type == JsonElementTypes.BOOLEAN_LITERAL
                || type == JsonElementTypes.NULL_LITERAL) {
            // Numbers, booleans and null all get one JsonLiteralImpl here, and a bare name falls
            // through to a plain JsonValueImpl; the host builds a distinct PSI class for each of
            // these node types.
            return new JsonLiteralImpl(node);
        }
        return new JsonValueImpl(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new JsonFileImpl(viewProvider);
    }
}
