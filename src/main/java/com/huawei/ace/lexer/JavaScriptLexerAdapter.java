package com.huawei.ace.lexer;

import com.intellij.lexer.FlexAdapter;

/**
 * The JavaScript lexer as the IDE's lexer.
 */
public class JavaScriptLexerAdapter extends FlexAdapter {
    public JavaScriptLexerAdapter() {
        super(new JavaScriptLexer());
    }
}
