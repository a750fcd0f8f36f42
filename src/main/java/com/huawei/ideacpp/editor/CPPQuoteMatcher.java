/*
 * Decides quote pairing for char, string and raw string literals in the editor. A quote counts as
 * closing when the token just before it is literal content. Every other quote is treated as
 * opening.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.codeInsight.editorActions.SimpleTokenSetQuoteHandler;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * 引号匹配输入
 */
public class CPPQuoteMatcher extends SimpleTokenSetQuoteHandler {
    /**
     * Content tokens that sit inside a literal; a quote that follows one of them ends that
     * literal.
     */
    private TokenSet closingQuoteTokens = TokenSet.create(CPPElementTypes.CHAR_CONTENT, CPPElementTypes.STRING_CONTENT,
            CPPElementTypes.RAW_STRING_CONTENT);

    public CPPQuoteMatcher() {
        super(TokenSet.create(CPPElementTypes.CHAR_LITERAL, CPPElementTypes.STRING_LITERAL,
                CPPElementTypes.RAW_STRING_LITERAL));
    }

    @Override
    public boolean isClosingQuote(HighlighterIterator iterator, int offset) {
        // Steps back to read the previous token, or null at the start of the text. It then
        // advances again so the caller gets the iterator back at the same place.
        iterator.retreat();
        IElementType elType = iterator.atEnd() ? null : iterator.getTokenType();
        iterator.advance();
        return closingQuoteTokens.contains(elType);
    }

    @Override
    public boolean isOpeningQuote(HighlighterIterator iterator, int offset) {
        // Opening and closing are exact complements, so a quote typed after literal content is
        // never treated as opening.
        if (!isClosingQuote(iterator, offset)) {
            return true;
        }
        return false;
    }
}
