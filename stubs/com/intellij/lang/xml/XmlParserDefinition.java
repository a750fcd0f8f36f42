// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlAttributeImpl;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;
import com.intellij.psi.impl.source.xml.XmlCommentImpl;
import com.intellij.psi.impl.source.xml.XmlDocumentImpl;
import com.intellij.psi.impl.source.xml.XmlElementImpl;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlElementType;

/** The host's XML parser: lexer, parser and the PSI of each node. */
public class XmlParserDefinition implements ParserDefinition {
    @Override
    public Lexer createLexer(Project project) {
        return new XmlLexer();
    }

    @Override
    public PsiParser createParser(Project project) {
        return new XmlParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return XmlElementType.XML_FILE;
    }

    @Override
    public TokenSet getWhitespaceTokens() {
        return TokenSet.WHITE_SPACE;
    }

    @Override
    public TokenSet getCommentTokens() {
        // IntelliJ's XML parser definition gives the XML comment tokens here. This stub gives an
        // empty set, so no token counts as a comment to the builder.
        return TokenSet.EMPTY;
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        IElementType type = node.getElementType();
        if (type == XmlElementType.XML_TAG) {
            return new XmlTagImpl(node);
        } else if (type == XmlElementType.XML_ATTRIBUTE) {
            return new XmlAttributeImpl(node);
        } else if (type == XmlElementType.XML_ATTRIBUTE_VALUE) {
            return new XmlAttributeValueImpl(node);
        } else if (type == XmlElementType.XML_TEXT) {
            return new XmlTextImpl(node);
        } else if (type == XmlElementType.XML_COMMENT) {
            return new XmlCommentImpl(node);
        } else if (type == XmlElementType.XML_DOCUMENT) {
            return new XmlDocumentImpl(node);
        }
        return new XmlElementImpl(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new XmlFileImpl(viewProvider);
    }
}
