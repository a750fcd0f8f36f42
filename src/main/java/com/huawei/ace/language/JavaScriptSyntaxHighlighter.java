/*
 * Colors editor tokens by lexing the text with the same lexer adapter the parser uses and looking
 * each token type up in a fixed table. The table is built once in the static initializer.
 * Punctuation, literals and comments get their own keys, the keyword array gets KEYWORDS_KEY and
 * the operations array OPERATION_KEY, each key wrapped in a one-element array. getTokenHighlights
 * answers from that table and returns an empty array for any unmapped type, so such tokens get no
 * attributes from this class.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.lexer.JavaScriptLexerAdapter;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class JavaScriptSyntaxHighlighter extends SyntaxHighlighterBase {
    /**
     * Each key is created by external name; all except AMBIGUOUS_PRECEDENCE are created without a
     * fallback key.
     */
    public static final TextAttributesKey BAD_CHARACTER =
            TextAttributesKey.createTextAttributesKey("ACE_JS_BAD_CHAR");

    /**
     * The only key here with a fallback: where a scheme sets nothing for this name, it takes the
     * look of the default invalid-string-escape key.
     */
    public static final TextAttributesKey AMBIGUOUS_PRECEDENCE =
            TextAttributesKey.createTextAttributesKey("JavaScript_AMBIGUOUS_PRECEDENCE",
                    DefaultLanguageHighlighterColors.INVALID_STRING_ESCAPE);

    public static final TextAttributesKey COMMENT = TextAttributesKey.createTextAttributesKey("ACE_JS_COMMENT");
    public static final TextAttributesKey NUMBER = TextAttributesKey.createTextAttributesKey("ACE_JS_NUMBER");
    public static final TextAttributesKey HEX_DIGIT = TextAttributesKey.createTextAttributesKey("ACE_JS_HEX_DIGIT");
    public static final TextAttributesKey STRING = TextAttributesKey.createTextAttributesKey("ACE_JS_STRING");
    public static final TextAttributesKey KEYWORDS = TextAttributesKey.createTextAttributesKey("ACE_JS_KEYWORDS");
    public static final TextAttributesKey FUNCTION_NAME = TextAttributesKey.createTextAttributesKey("ACE_JS_FUNCTION_NAME");
    public static final TextAttributesKey SEMICOLON = TextAttributesKey.createTextAttributesKey("ACE_JS_SEMICOLON");
    public static final TextAttributesKey COMMA = TextAttributesKey.createTextAttributesKey("ACE_JS_COMMA");
    public static final TextAttributesKey ARROW_FUNCTION = TextAttributesKey.createTextAttributesKey("ACE_JS_ARROW_FUNCTION");
    public static final TextAttributesKey BRACES = TextAttributesKey.createTextAttributesKey("ACE_JS_BRACES");
    public static final TextAttributesKey BRACKETS = TextAttributesKey.createTextAttributesKey("ACE_JS_BRACKETS");
    public static final TextAttributesKey DOT = TextAttributesKey.createTextAttributesKey("ACE_JS_DOT");
    public static final TextAttributesKey PARENTHESIS = TextAttributesKey.createTextAttributesKey("ACE_JS_PARENTHESIS");
    public static final TextAttributesKey OPERATION = TextAttributesKey.createTextAttributesKey("ACE_JS_OPERATION");

    public static final TextAttributesKey REGULAR_EXPRESSION = TextAttributesKey.createTextAttributesKey("ACE_JS_REGULAR_EXPRESSION");
    public static final TextAttributesKey INJECTED_LANGUAGE_FRAGMENT = TextAttributesKey.createTextAttributesKey("ACE_JS_INJECTED_LANGUAGE_FRAGMENT");

    public static final TextAttributesKey CLASS = TextAttributesKey.createTextAttributesKey("ACE_JS_CLASS");
    public static final TextAttributesKey VARIABLE = TextAttributesKey.createTextAttributesKey("ACE_JS_VARIABLE");
    public static final TextAttributesKey PARAMETER = TextAttributesKey.createTextAttributesKey("ACE_JS_PARAMETER");
    public static final TextAttributesKey OBJECT_KEY = TextAttributesKey.createTextAttributesKey("ACE_JS_OBJECT_KEY");
    public static final TextAttributesKey ATTRIBUTE = TextAttributesKey.createTextAttributesKey("ACE_JS_ATTRIBUTE");
    public static final TextAttributesKey NEW_CLASS = TextAttributesKey.createTextAttributesKey("ACE_JS_NEW_CLASS");

    /**
     * Returned for any token type with no table entry; a zero-length array applies no attributes
     * to the token.
     */
    private static final TextAttributesKey[] EMPTY_KEYS = new TextAttributesKey[0];
    /**
     * getTokenHighlights hands out these shared arrays themselves, so a caller writing into one
     * would change the colors of every later token of that kind.
     */
    private static final TextAttributesKey[] BAD_CHAR_KEYS = new TextAttributesKey[] {BAD_CHARACTER};
    private static final TextAttributesKey[] COMMENT_KEYS = new TextAttributesKey[] {COMMENT};
    private static final TextAttributesKey[] HEX_DIGIT_KEYS = new TextAttributesKey[] {HEX_DIGIT};
    private static final TextAttributesKey[] NUMBER_KEYS = new TextAttributesKey[] {NUMBER};
    private static final TextAttributesKey[] STRING_KEY = new TextAttributesKey[] {STRING};
    private static final TextAttributesKey[] KEYWORDS_KEY = new TextAttributesKey[] {KEYWORDS};
    private static final TextAttributesKey[] FUNCTION_NAME_KEY = new TextAttributesKey[] {FUNCTION_NAME};
    private static final TextAttributesKey[] SEMICOLON_KEY = new TextAttributesKey[] {SEMICOLON};
    private static final TextAttributesKey[] COMMA_KEY = new TextAttributesKey[] {COMMA};
    private static final TextAttributesKey[] ARROW_FUNCTION_KEY = new TextAttributesKey[] {ARROW_FUNCTION};
    private static final TextAttributesKey[] BRACES_KEY = new TextAttributesKey[] {BRACES};
    private static final TextAttributesKey[] BRACKETS_KEY = new TextAttributesKey[] {BRACKETS};
    private static final TextAttributesKey[] DOT_KEY = new TextAttributesKey[] {DOT};
    private static final TextAttributesKey[] PARENTHESIS_KEY = new TextAttributesKey[] {PARENTHESIS};
    private static final TextAttributesKey[] OPERATION_KEY = new TextAttributesKey[] {OPERATION};

    private static final TextAttributesKey[] ILF_KEY = new TextAttributesKey[] {INJECTED_LANGUAGE_FRAGMENT};
    private static final TextAttributesKey[] REGULAR_EXPRESSION_KEY = new TextAttributesKey[] {REGULAR_EXPRESSION};

    /**
     * true, false, null, undefined, this and super are listed here, so they are colored as
     * keywords rather than as values.
     */
    private static final IElementType[] KEYWORDS_ARRAY = {JavaScriptTypes.AS, JavaScriptTypes.ASYNC, JavaScriptTypes.AWAIT, JavaScriptTypes.BREAK,
    JavaScriptTypes.CASE, JavaScriptTypes.CATCH, JavaScriptTypes.CLASS, JavaScriptTypes.CONST, JavaScriptTypes.CONTINUE,
    JavaScriptTypes.DEBUGGER, JavaScriptTypes.DEFAULT, JavaScriptTypes.DO, JavaScriptTypes.DELETE, JavaScriptTypes.ELSE, JavaScriptTypes.EXPORT,
    JavaScriptTypes.EXTENDS, JavaScriptTypes.FALSE, JavaScriptTypes.FINALLY, JavaScriptTypes.FOR, JavaScriptTypes.FROM,
    JavaScriptTypes.FUNCTION, JavaScriptTypes.IF, JavaScriptTypes.IMPORT, JavaScriptTypes.IN, JavaScriptTypes.INSTANCEOF,
    JavaScriptTypes.LET, JavaScriptTypes.NEW, JavaScriptTypes.NULL, JavaScriptTypes.OF, JavaScriptTypes.RETURN, JavaScriptTypes.STATIC,
    JavaScriptTypes.SUPER, JavaScriptTypes.SWITCH, JavaScriptTypes.THIS, JavaScriptTypes.THROW, JavaScriptTypes.TRUE, JavaScriptTypes.TRY,
    JavaScriptTypes.TYPEOF, JavaScriptTypes.UNDEFINED, JavaScriptTypes.VAR, JavaScriptTypes.VOID, JavaScriptTypes.WHILE, JavaScriptTypes.WITH,
    JavaScriptTypes.YIELD};

    /**
     * Besides arithmetic and comparison operators this covers `:`, `?`, `?.`, `...`, `=>` and the
     * compound assignments; all end with OPERATION_KEY except `=>`, which is set back to the arrow
     * key after the loop.
     */
    private static final IElementType[] OPERATIONS_ARRAY = {
            JavaScriptTypes.EQ_EQ_EQ, JavaScriptTypes.BANG_EQ_EQ, JavaScriptTypes.GREATER_GREATER_GREATER,
            JavaScriptTypes.LESS_LESS_ASSIGN, JavaScriptTypes.GREATER_GREATER_ASSIGN, JavaScriptTypes.STAR_STAR_ASSIGN,
            JavaScriptTypes.DOT_DOT_DOT, JavaScriptTypes.PLUS_PLUS, JavaScriptTypes.MINUS_MINUS,
            JavaScriptTypes.STAR_STAR, JavaScriptTypes.PIPE_PIPE, JavaScriptTypes.AMP_AMP, JavaScriptTypes.QMARK_QMARK, JavaScriptTypes.QMARK_DOT,
            JavaScriptTypes.EQ_EQ, JavaScriptTypes.BANG_EQ, JavaScriptTypes.EQ_GT, JavaScriptTypes.LESS_EQ,
            JavaScriptTypes.GREATER_EQ, JavaScriptTypes.LESS_LESS, JavaScriptTypes.GREATER_GREATER,
            JavaScriptTypes.STAR_ASSIGN, JavaScriptTypes.SLASH_ASSIGN, JavaScriptTypes.PERCENT_ASSIGN,
            JavaScriptTypes.PLUS_ASSIGN, JavaScriptTypes.MINUS_ASSIGN, JavaScriptTypes.AMP_ASSIGN,
            JavaScriptTypes.HAT_ASSIGN, JavaScriptTypes.PIPE_ASSIGN, JavaScriptTypes.LESS, JavaScriptTypes.GREATER,
            JavaScriptTypes.COLON, JavaScriptTypes.ASSIGN, JavaScriptTypes.PLUS, JavaScriptTypes.MINUS,
            JavaScriptTypes.TILDE, JavaScriptTypes.BANG, JavaScriptTypes.STAR, JavaScriptTypes.SLASH,
            JavaScriptTypes.PERCENT, JavaScriptTypes.QMARK, JavaScriptTypes.PIPE, JavaScriptTypes.HAT,
            JavaScriptTypes.AMP
    };

    /**
     * Written only in the static initializer and only read afterwards by getTokenHighlights; a
     * token type put twice keeps the value of its last put.
     */
    private static Map<IElementType, TextAttributesKey[]> tokenMap = new HashMap<>();

    static {
        tokenMap.put(JavaScriptTypes.COMMA, COMMA_KEY);
        tokenMap.put(JavaScriptTypes.SEMI_COLON, SEMICOLON_KEY);
        // Double- and single-quoted strings and the template backquote share STRING_KEY, while the
        // characters inside a template get the injected-fragment key instead.
        tokenMap.put(JavaScriptTypes.DSTRING, STRING_KEY);
        tokenMap.put(JavaScriptTypes.SSTRING, STRING_KEY);
        // Hex integers keep their own HEX_DIGIT color; binary, octal and decimal numerals all
        // share NUMBER.
        tokenMap.put(JavaScriptTypes.HEX_INTEGER, HEX_DIGIT_KEYS);
        tokenMap.put(JavaScriptTypes.BIN_INTEGER, NUMBER_KEYS);
        tokenMap.put(JavaScriptTypes.OCT_INTEGER, NUMBER_KEYS);
        tokenMap.put(JavaScriptTypes.DEC_LITERAL, NUMBER_KEYS);
        tokenMap.put(JavaScriptTypes.COMMENT, COMMENT_KEYS);
        tokenMap.put(JavaScriptTypes.FUNCTION_DECLARATION, FUNCTION_NAME_KEY);
        // TokenType.BAD_CHARACTER is the platform's type for text the lexer could not match.
        tokenMap.put(TokenType.BAD_CHARACTER, BAD_CHAR_KEYS);

        tokenMap.put(JavaScriptTypes.EQ_GT, ARROW_FUNCTION_KEY);

        // Each bracket kind gets one key shared by opener and closer, so `{` and `}` always look
        // alike.
        tokenMap.put(JavaScriptTypes.OPENING_BRACE, BRACES_KEY);
        tokenMap.put(JavaScriptTypes.CLOSING_BRACE, BRACES_KEY);
        tokenMap.put(JavaScriptTypes.OPENING_BRACKET, BRACKETS_KEY);
        tokenMap.put(JavaScriptTypes.CLOSING_BRACKET, BRACKETS_KEY);
        tokenMap.put(JavaScriptTypes.DOT, DOT_KEY);

        tokenMap.put(JavaScriptTypes.OPEN_PARENTHESIS, PARENTHESIS_KEY);
        tokenMap.put(JavaScriptTypes.CLOSE_PARENTHESIS, PARENTHESIS_KEY);

        tokenMap.put(JavaScriptTypes.REGEXP_LITERAL, REGULAR_EXPRESSION_KEY);

        tokenMap.put(JavaScriptTypes.BACK_QUOTE, STRING_KEY);

        tokenMap.put(JavaScriptTypes.TEMPLATE_CHAR, ILF_KEY);
        // `${` inside a template is colored like an ordinary brace, in line with the brace matcher
        // pairing it with `}`.
        tokenMap.put(JavaScriptTypes.DOLLAR_OPENING_BRACE, BRACES_KEY);

        // The keyword loop runs before the operations loop; the two arrays share no token type, so
        // neither overwrites the other.
        for (IElementType type : KEYWORDS_ARRAY) {
            tokenMap.put(type, KEYWORDS_KEY);
        }

        // Later puts replace earlier ones, so a token also mapped above ends with OPERATION_KEY;
        // EQ_GT is mapped again after this loop, so `=>` shows ARROW_FUNCTION rather than
        // OPERATION.
        for (IElementType type : OPERATIONS_ARRAY) {
            tokenMap.put(type, OPERATION_KEY);
        }
        tokenMap.put(JavaScriptTypes.EQ_GT, ARROW_FUNCTION_KEY);
    }

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        // A new lexer on each call, of the same adapter class the parser definition uses, so the
        // token types seen here are the ones the table is keyed on.
        return new JavaScriptLexerAdapter();
    }

    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // For example CLOSE_PARENTHESIS yields PARENTHESIS_KEY, while a type never put in the
        // table, such as IDENTIFIER, yields null and so EMPTY_KEYS.
        TextAttributesKey[] key = tokenMap.get(tokenType);
        return key == null ? EMPTY_KEYS : key;
    }
}
