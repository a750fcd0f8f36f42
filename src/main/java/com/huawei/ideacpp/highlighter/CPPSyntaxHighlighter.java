/*
 * Colors editor text for the language strings "C", "CPP" and "CCE" by pairing a lexer with a
 * lookup from token types to text attribute keys. Three static maps are filled once in the static
 * initializer and only read afterwards: a shared default table, plus two small per-language tables
 * that take precedence for "C" and for "CPP"/"CCE". Each instance keeps one language string.
 * getHighlightingLexer passes that string to CurrentLanguage before building the lexer adapter.
 * getTokenHighlights checks the matching per-language table first and falls back to the default
 * table.
 */
package com.huawei.ideacpp.highlighter;

import com.huawei.ideacpp.language.CurrentLanguage;
import com.huawei.ideacpp.lexer.CPPLexerAdapter;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The syntax highlighter for c/c++ language.
 */
public class CPPSyntaxHighlighter implements SyntaxHighlighter {
    /**
     * Table used for every language and read last by getTokenHighlights, so a token placed here is
     * colored the same way unless a per-language table also holds it. Because put replaces the
     * value, listing a token twice keeps only the later entry.
     */
    private static final Map<IElementType, TextAttributesKey> defaultAttributes = new HashMap<>();
    /**
     * Overrides consulted only when the language string equals "C"; they are checked before the
     * default table, so an entry here wins for that language.
     */
    private static final Map<IElementType, TextAttributesKey> cAttributes = new HashMap<>();
    /**
     * Overrides consulted only for "CPP" and "CCE" (see isCPP), ahead of the default table.
     */
    private static final Map<IElementType, TextAttributesKey> cppAttributes = new HashMap<>();

    static {
        // Braces and brackets each get their own key, apart from the parentheses mapped further
        // down, so each kind can be styled independently.
        defaultAttributes.put(CPPElementTypes.LBRACE, CPPHighlighter.braces);
        defaultAttributes.put(CPPElementTypes.RBRACE, CPPHighlighter.braces);
        defaultAttributes.put(CPPElementTypes.LBRACKET, CPPHighlighter.brackets);
        defaultAttributes.put(CPPElementTypes.RBRACKET, CPPHighlighter.brackets);
        defaultAttributes.put(CPPElementTypes.COMMA, CPPHighlighter.comma);
        defaultAttributes.put(CPPElementTypes.IDENTIFIER, CPPHighlighter.identifier);
        // Reserved words from here through WHILE share the keyword key and, being in the default
        // table, apply whatever the language string is.
        defaultAttributes.put(CPPElementTypes.ASM, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.BREAK, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CASE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CONST, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CONTINUE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.DEFAULT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.DO, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.ELSE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.ENUM, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.EXTERN, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.FALSE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.FOR, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.GOTO, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.IF, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.INLINE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.NORETURN, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.REGISTER, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.RESTRICT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.RETURN, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.STATIC, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.STRUCT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.SWITCH, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.TRUE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.TYPEDEF, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.UNION, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.VOLATILE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.WHILE, CPPHighlighter.keyword);

        // AUTO is kept out of the default table and put only in the two per-language tables, so it
        // is keyword-colored for "C", "CPP" and "CCE" alone. Trace: with "C", the first check in
        // getTokenHighlights finds AUTO in cAttributes and returns keyword. With "CPP", that check
        // fails on the language, isCPP passes and cppAttributes supplies keyword. With any other
        // string both checks fail, and defaultAttributes.get(AUTO) yields null.
        cAttributes.put(CPPElementTypes.AUTO, CPPHighlighter.keyword);
        cppAttributes.put(CPPElementTypes.AUTO, CPPHighlighter.keyword);

        // Entries from here on also go into the default table, so a "C" highlighter colors them as
        // keywords too; AUTO is the only token the tables split by language.
        defaultAttributes.put(CPPElementTypes.ALIGNAS, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.ALIGNOF, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CATCH, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CLASS, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CONST_CAST, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CONSTEXPR, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.DECLTYPE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.DELETE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.DYNAMIC_CAST, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.EXPLICIT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.FINAL, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.FRIEND, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.MUTABLE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.NAMESPACE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.NEW, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.NOEXCEPT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.NULLPTR, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.OPERATOR, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.PRIVATE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.PROTECTED, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.PUBLIC, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.REINTERPRET_CAST, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.STATIC_ASSERT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.STATIC_CAST, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.TEMPLATE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.THREAD_LOCAL, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.THROW, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.TRY, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.TYPEID, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.TYPENAME, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.USING, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.VIRTUAL, CPPHighlighter.keyword);

        defaultAttributes.put(CPPElementTypes.CONCEPT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.REQUIRES, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CO_AWAIT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CO_RETURN, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CO_YIELD, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CONSTEVAL, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CONSTINIT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.EXPORT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.IMPORT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.MODULE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.OVERRIDE, CPPHighlighter.keyword);
        // Every numeric literal form, from decimal through hexadecimal floating point, shares the
        // number key.
        defaultAttributes.put(CPPElementTypes.DECIMAL_LITERAL, CPPHighlighter.number);
        defaultAttributes.put(CPPElementTypes.HEX_LITERAL, CPPHighlighter.number);
        defaultAttributes.put(CPPElementTypes.OCTAL_LITERAL, CPPHighlighter.number);
        defaultAttributes.put(CPPElementTypes.BINARY_LITERAL, CPPHighlighter.number);
        defaultAttributes.put(CPPElementTypes.FLOAT_LITERAL, CPPHighlighter.number);
        defaultAttributes.put(CPPElementTypes.FLOAT_HEX_LITERAL, CPPHighlighter.number);
        // THIS gets its own thisKeyword key instead of keyword, so it can be styled apart from the
        // other reserved words.
        defaultAttributes.put(CPPElementTypes.THIS, CPPHighlighter.thisKeyword);
        // Operator tokens share the operator key; COLON and QUESTION are included here rather than
        // given a punctuation key.
        defaultAttributes.put(CPPElementTypes.AND, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.AND_ASSIGN, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.ARROW, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.ASSIGN, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.COLON, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.TILDE, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.QUESTION, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.DECREMENT, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.DIV, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.DIV_ASSIGN, CPPHighlighter.operator);
        // DOT alone gets the dot key instead of operator, while ARROW stays an operator.
        defaultAttributes.put(CPPElementTypes.DOT, CPPHighlighter.dot);
        defaultAttributes.put(CPPElementTypes.EQ, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.GE, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.GT, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.INCREMENT, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.LE, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.LEFT_SHIFT, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.LEFT_SHIFT_ASSIGN, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.LOGICAL_AND, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.LOGICAL_OR, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.LT, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.MINUS, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.MINUS_ASSIGN, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.MOD, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.MOD_ASSIGN, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.NOT, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.NOT_EQ, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.OR, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.OR_ASSIGN, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.PLUS, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.PLUS_ASSIGN, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.STAR, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.STAR_ASSIGN, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.RIGHT_SHIFT, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.RIGHT_SHIFT_ASSIGN, CPPHighlighter.operator);
        // SIZEOF takes the operator key, not keyword, so it is styled like the surrounding
        // operators.
        defaultAttributes.put(CPPElementTypes.SIZEOF, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.XOR, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.XOR_ASSIGN, CPPHighlighter.operator);
        // HASH and DOUBLE_HASH also take the operator key, unlike the PP_ directive tokens below,
        // which use the preprocessor key.
        defaultAttributes.put(CPPElementTypes.HASH, CPPHighlighter.operator);
        defaultAttributes.put(CPPElementTypes.DOUBLE_HASH, CPPHighlighter.operator);
        // Parentheses and the semicolon each get a dedicated key, separate from braces, brackets
        // and comma.
        defaultAttributes.put(CPPElementTypes.LPAREN, CPPHighlighter.parentheses);
        defaultAttributes.put(CPPElementTypes.RPAREN, CPPHighlighter.parentheses);
        defaultAttributes.put(CPPElementTypes.SEMICOLON, CPPHighlighter.semicolon);
        // Built-in type names use the plain keyword key. Names that resolve to types are colored
        // separately by TypeNameHighlighter's annotations, not by this table.
        defaultAttributes.put(CPPElementTypes.BOOL, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CHAR, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.COMPLEX, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.DOUBLE, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.FLOAT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.INT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.LONG, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.SHORT, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.SIGNED, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.UNSIGNED, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.VOID, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CHAR16_T, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CHAR32_T, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.WCHAR_T, CPPHighlighter.keyword);

        // The fixed-width integer names and CHAR8_T are separate token types and are likewise
        // colored as keywords.
        defaultAttributes.put(CPPElementTypes.INT8_T, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.UINT8_T, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.CHAR8_T, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.INT16_T, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.UINT16_T, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.INT32_T, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.UINT32_T, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.INT64_T, CPPHighlighter.keyword);
        defaultAttributes.put(CPPElementTypes.UINT64_T, CPPHighlighter.keyword);
        // Raw, wide-character, character and ordinary string literals all share the string key.
        defaultAttributes.put(CPPElementTypes.RAW_STRING_LITERAL, CPPHighlighter.string);
        defaultAttributes.put(CPPElementTypes.WIDE_CHAR_LITERAL, CPPHighlighter.string);
        defaultAttributes.put(CPPElementTypes.CHAR_LITERAL, CPPHighlighter.string);
        defaultAttributes.put(CPPElementTypes.STRING_LITERAL, CPPHighlighter.string);
        // A valid escape and an invalid escape get different keys, so a bad escape can stand out
        // inside a string.
        defaultAttributes.put(CPPElementTypes.ESCAPE_SEQUENCE, CPPHighlighter.escape);
        defaultAttributes.put(CPPElementTypes.INVALID_ESCAPE_SEQUENCE, CPPHighlighter.invalidEscape);
        defaultAttributes.put(CPPElementTypes.PP_PRAGMA, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.PP_INCLUDE, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.PP_DEFINE, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.PP_WARNING, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.PP_LINE, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.PP_IF, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.PP_UNDEF, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.PP_IFDEF, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.PP_IFNDEF, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.PP_IMPORT, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.PP_ELIF, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.PP_ELSE, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.PP_ENDIF, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.PP_ERROR, CPPHighlighter.preprocessor);
        // BACKSLASH uses the preprocessor key rather than operator.
        defaultAttributes.put(CPPElementTypes.BACKSLASH, CPPHighlighter.preprocessor);
        defaultAttributes.put(CPPElementTypes.LINE_COMMENT, CPPHighlighter.lineComment);
        defaultAttributes.put(CPPElementTypes.BLOCK_COMMENT, CPPHighlighter.blockComment);
    }

    /**
     * Compared exactly against "C", "CPP" and "CCE", so any other spelling or casing falls through
     * to the default table. It must be non-null, because getTokenHighlights calls equals on it.
     */
    private final String language;

    public CPPSyntaxHighlighter(String language) {
        this.language = language;
    }

    /**
     * Sets CurrentLanguage before constructing CPPLexerAdapter, so the setting is already in place
     * when the adapter is created. Swapping the two lines would build the adapter before the
     * language is set. The setter is static, not tied to this instance.
     */
    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        CurrentLanguage.setLanguage(language);
        return new CPPLexerAdapter();
    }

    /**
     * Returns at most one key, wrapped by SyntaxHighlighterBase.pack. It checks three tables in
     * order: the C table when the language is "C", the CPP table when isCPP holds, then the
     * default table.
     */
    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // containsKey lets a token absent from the override table still reach the default lookup;
        // for example, IF with language "C" skips this branch and is found in defaultAttributes.
        if (language.equals("C") && cAttributes.containsKey(tokenType)) {
            return SyntaxHighlighterBase.pack(cAttributes.get(tokenType));
        }

        if (isCPP() && cppAttributes.containsKey(tokenType)) {
            return SyntaxHighlighterBase.pack(cppAttributes.get(tokenType));
        }

        // A token listed in no table reaches pack as null from this get.
        return SyntaxHighlighterBase.pack(defaultAttributes.get(tokenType));
    }

    /**
     * True only for the exact strings "CPP" and "CCE", which share the cppAttributes table.
     */
    private boolean isCPP() {
        return language.equals("CPP") || language.equals("CCE");
    }
}
