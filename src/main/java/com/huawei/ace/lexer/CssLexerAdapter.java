package com.huawei.ace.lexer;

import com.intellij.lexer.FlexAdapter;

/**
 * The CSS lexer as the IDE's lexer.
 */
public class CssLexerAdapter extends FlexAdapter {
    public CssLexerAdapter() {
        super(new CssLexer());
    }
}
