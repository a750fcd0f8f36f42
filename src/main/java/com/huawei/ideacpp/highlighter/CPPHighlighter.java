/*
 * Declares the text attribute keys used by C/C++ highlighting. Each key is created once with an
 * external name and a default that it falls back to until a color scheme sets its own value. The
 * color settings page lists most of these keys for users to change, and its demo text tags reuse
 * some of them.
 */
package com.huawei.ideacpp.highlighter;

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

public class CPPHighlighter {

    /**
     * The first argument is the external name that color schemes store the attributes under, so
     * renaming it drops colors users have already saved for this key.
     */
    public final static TextAttributesKey identifier =
            TextAttributesKey.createTextAttributesKey("IDENT_ID", DefaultLanguageHighlighterColors.IDENTIFIER);
    public final static TextAttributesKey brackets =
            TextAttributesKey.createTextAttributesKey("BRACKETS_ID", DefaultLanguageHighlighterColors.BRACKETS);
    public final static TextAttributesKey braces =
            TextAttributesKey.createTextAttributesKey("BRACES_ID", DefaultLanguageHighlighterColors.BRACES);
    public final static TextAttributesKey parentheses =
            TextAttributesKey.createTextAttributesKey("PARENTHESES_ID", DefaultLanguageHighlighterColors.PARENTHESES);
    public final static TextAttributesKey semicolon =
            TextAttributesKey.createTextAttributesKey("SEMICOLON_ID", DefaultLanguageHighlighterColors.SEMICOLON);
    public final static TextAttributesKey number =
            TextAttributesKey.createTextAttributesKey("NUMBER_ID", DefaultLanguageHighlighterColors.NUMBER);
    public final static TextAttributesKey comma =
            TextAttributesKey.createTextAttributesKey("COMMA_ID", DefaultLanguageHighlighterColors.COMMA);
    /**
     * This key and thisKeyword below share the KEYWORD fallback, so this looks like any other
     * keyword until a scheme colors it separately.
     */
    public final static TextAttributesKey keyword =
            TextAttributesKey.createTextAttributesKey("CPP_KEYWORD",
                    DefaultLanguageHighlighterColors.KEYWORD);

    public final static TextAttributesKey operator =
            TextAttributesKey.createTextAttributesKey("CPP_OPERATOR",
                    DefaultLanguageHighlighterColors.OPERATION_SIGN);

    public final static TextAttributesKey dot =
            TextAttributesKey.createTextAttributesKey("DOT_ID", DefaultLanguageHighlighterColors.DOT);

    /**
     * Type names fall back to the LABEL color, not to an identifier or class color.
     */
    public final static TextAttributesKey typeName =
            TextAttributesKey.createTextAttributesKey("CPP_TYPE_NAME",
                    DefaultLanguageHighlighterColors.LABEL);

    public final static TextAttributesKey thisKeyword =
            TextAttributesKey.createTextAttributesKey("THIS_KEYWORD",
                    DefaultLanguageHighlighterColors.KEYWORD);

    public final static TextAttributesKey string =
            TextAttributesKey.createTextAttributesKey("CPP_STRING", DefaultLanguageHighlighterColors.STRING);

    /**
     * Escape and invalid escape fall back to the platform's valid and invalid string escape
     * colors, so bad escapes inside strings stand out by default.
     */
    public final static TextAttributesKey escape =
            TextAttributesKey.createTextAttributesKey("CPP_ESCAPE",
                    DefaultLanguageHighlighterColors.VALID_STRING_ESCAPE);

    public final static TextAttributesKey invalidEscape =
            TextAttributesKey.createTextAttributesKey("CPP_INVALID_ESCAPE",
                    DefaultLanguageHighlighterColors.INVALID_STRING_ESCAPE);

    /**
     * Directives and the included header path both fall back to METADATA, so they look alike
     * unless a scheme gives them different colors.
     */
    public final static TextAttributesKey preprocessor =
            TextAttributesKey.createTextAttributesKey("CPP_PREPROCESSOR",
                    DefaultLanguageHighlighterColors.METADATA);

    public final static TextAttributesKey preprocessorHeader =
            TextAttributesKey.createTextAttributesKey("CPP_PREPROCESSOR_HEADER",
                    DefaultLanguageHighlighterColors.METADATA);

    //Macro name falls back to the identifier style
    public final static TextAttributesKey macroName =
            TextAttributesKey.createTextAttributesKey("CPP_MACRO_NAME",
                    DefaultLanguageHighlighterColors.IDENTIFIER);

    /**
     * Macro parameters, like macro names, default to the identifier look.
     */
    public final static TextAttributesKey macroParam =
            TextAttributesKey.createTextAttributesKey("CPP_MACRO_PARAM",
                    DefaultLanguageHighlighterColors.IDENTIFIER);

    public final static TextAttributesKey lineComment =
            TextAttributesKey.createTextAttributesKey("LINE_COMMENT",
                    DefaultLanguageHighlighterColors.LINE_COMMENT);

    public final static TextAttributesKey blockComment =
            TextAttributesKey.createTextAttributesKey("BLOCK_COMMENT",
                    DefaultLanguageHighlighterColors.BLOCK_COMMENT);

    /**
     * Unlike the other keys, this falls back to the inspection color for unused code rather than
     * to a language default.
     */
    public final static TextAttributesKey unusedElement =
            TextAttributesKey.createTextAttributesKey("UNUSED", CodeInsightColors.NOT_USED_ELEMENT_ATTRIBUTES);
}
