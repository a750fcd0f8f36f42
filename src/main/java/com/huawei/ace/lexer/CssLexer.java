package com.huawei.ace.lexer;

import com.huawei.ace.language.psi.CssTypes;
import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Splits CSS text into the tokens of {@link CssTypes}: names (with their leading dashes), numbers, strings, hex
 * colours, at-rule keywords, "!important" and punctuation.
 */
public class CssLexer implements FlexLexer {
    private static final Map<String, IElementType> AT_RULES = new HashMap<>();

    /**
     * Fallback for one-character punctuation; a character found neither here nor in any earlier
     * branch becomes a one-character BAD_CHARACTER.
     */
    private static final Map<Character, IElementType> SINGLES = new HashMap<>();

    static {
        AT_RULES.put("@import", CssTypes.IMPORT_SYM);
        AT_RULES.put("@media", CssTypes.MEDIA_SYM);
        AT_RULES.put("@keyframes", CssTypes.KEYFRAMES_SYM);
        AT_RULES.put("@-webkit-keyframes", CssTypes.KEYFRAMES_SYM);
        AT_RULES.put("@font-face", CssTypes.FONT_FACE_SYM);
        SINGLES.put('{', CssTypes.OPENING_BRACE);
        SINGLES.put('}', CssTypes.CLOSING_BRACE);
        SINGLES.put('(', CssTypes.OPEN_PARENTHESIS);
        SINGLES.put(')', CssTypes.CLOSE_PARENTHESIS);
        SINGLES.put('[', CssTypes.OPENING_BRACKET);
        SINGLES.put(']', CssTypes.CLOSING_BRACKET);
        SINGLES.put(':', CssTypes.COLON);
        SINGLES.put(';', CssTypes.SEMI_COLON);
        SINGLES.put(',', CssTypes.COMMA);
        SINGLES.put('.', CssTypes.DOT);
        SINGLES.put('>', CssTypes.GREATER);
        SINGLES.put('+', CssTypes.PLUS);
        SINGLES.put('~', CssTypes.TILDE);
        SINGLES.put('*', CssTypes.STAR);
        SINGLES.put('/', CssTypes.SLASH);
        SINGLES.put('=', CssTypes.EQ);
        SINGLES.put('%', CssTypes.PERCENT);
        SINGLES.put('#', CssTypes.HASH);
    }

    /**
     * The next token starts at tokenEnd, and end bounds every read.
     */
    private CharSequence buffer = "";
    private int end;
    private int tokenStart;
    private int tokenEnd;

    @Override
    public void reset(CharSequence buf, int start, int end, int initialState) {
        this.buffer = buf;
        this.end = end;
        this.tokenStart = start;
        this.tokenEnd = start;
    }

    @Override
    public void yybegin(int state) {
    }

    @Override
    public int yystate() {
        return 0;
    }

    @Override
    public int getTokenStart() {
        return tokenStart;
    }

    @Override
    public int getTokenEnd() {
        return tokenEnd;
    }

    /**
     * Reads past end return '\0', which no branch accepts, so lookaheads such as at(pos + 1) need
     * no bounds checks.
     */
    private char at(int offset) {
        return offset < end ? buffer.charAt(offset) : '\0';
    }

    private static boolean isNameChar(char c) {
        // Any character above 127 counts as part of a name, so non-ASCII names lex as a single
        // identifier.
        return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c > 127;
    }

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_' || c > 127;
    }

    private int skipName(int pos) {
        // A backslash escape consumes two characters, but only when a character follows it; for
        // example "a\:b" stays one name.
        while (pos < end && (isNameChar(at(pos)) || at(pos) == '\\' && pos + 1 < end)) {
            pos += at(pos) == '\\' ? 2 : 1;
        }
        return pos;
    }

    @Override
    public IElementType advance() {
        // A null return signals the end of the range.
        tokenStart = tokenEnd;
        int pos = tokenStart;
        if (pos >= end) {
            return null;
        }
        char c = at(pos);
        if (Character.isWhitespace(c)) {
            while (pos < end && Character.isWhitespace(at(pos))) {
                pos++;
            }
            return token(pos, TokenType.WHITE_SPACE);
        }
        if (c == '/' && at(pos + 1) == '*') {
            int close = pos + 2;
            while (close + 1 < end && !(at(close) == '*' && at(close + 1) == '/')) {
                close++;
            }
            return token(close + 1 < end ? close + 2 : end, CssTypes.COMMENT);
        }
        if (c == '"' || c == '\'') {
            pos++;
            // Stops before a newline without consuming it. An escape steps two characters and can
            // pass end, which is why the end offset is capped with Math.min.
            while (pos < end && at(pos) != c && at(pos) != '\n') {
                pos += at(pos) == '\\' ? 2 : 1;
            }
            return token(Math.min(at(pos) == c ? pos + 1 : pos, end), CssTypes.STRING);
        }
        // A sign counts only before a digit or before ".digit": "-2" and "+.5" are signed numbers,
        // while "-a" is not.
        boolean signed = (c == '-' || c == '+') && (Character.isDigit(at(pos + 1)) || at(pos + 1) == '.' && Character.isDigit(at(pos + 2)));
        // Units and exponents are not part of the number: "10px" lexes as NUMBER "10" then
        // IDENTIFIER "px", and "5." as NUMBER "5" then DOT.
        if (Character.isDigit(c) || c == '.' && Character.isDigit(at(pos + 1)) || signed) {
            pos += signed ? 1 : 0;
            while (Character.isDigit(at(pos))) {
                pos++;
            }
            if (at(pos) == '.' && Character.isDigit(at(pos + 1))) {
                pos++;
                while (Character.isDigit(at(pos))) {
                    pos++;
                }
            }
            return token(pos, CssTypes.NUMBER);
        }
        // Names may start with a letter, an underscore, non-ASCII, a backslash, or a dash followed
        // by a name start or a second dash, so "-webkit-box" and "--main" are single identifiers.
        if (isNameStart(c) || c == '-' && (isNameStart(at(pos + 1)) || at(pos + 1) == '-') || c == '\\') {
            // The first character is already accepted, so skipName starts after it.
            return token(skipName(pos + 1), CssTypes.IDENTIFIER);
        }
        if (c == '#') {
            int nameEnd = skipName(pos + 1);
            int length = nameEnd - pos - 1;
            // A hex colour needs 3, 4, 6 or 8 hex digits. "#fff" becomes COLOR_HEX, and so does an
            // id like "#bad". "#main" has four characters, but 'm' is not a hex digit, so only '#'
            // is returned as HASH and "main" is lexed next as an identifier.
            boolean hex = length == 3 || length == 4 || length == 6 || length == 8;
            for (int i = pos + 1; hex && i < nameEnd; i++) {
                hex = Character.digit(at(i), 16) >= 0;
            }
            return hex ? token(nameEnd, CssTypes.COLOR_HEX) : token(pos + 1, CssTypes.HASH);
        }
        if (c == '@') {
            int nameEnd = skipName(pos + 1);
            // A bare "@" gives nameEnd = pos + 1 and is lexed as a one-character AT_KEYWORD.
            IElementType rule = AT_RULES.get(buffer.subSequence(pos, nameEnd).toString().toLowerCase(Locale.ROOT));
            return token(nameEnd, rule != null ? rule : CssTypes.AT_KEYWORD);
        }
        if (c == '!') {
            int word = pos + 1;
            // Whitespace is allowed between '!' and the word, so "! IMPORTANT" is one IMPORTANT
            // token; any other word falls through, and '!' becomes BAD_CHARACTER.
            while (word < end && Character.isWhitespace(at(word))) {
                word++;
            }
            int wordEnd = skipName(word);
            if ("important".equalsIgnoreCase(buffer.subSequence(word, wordEnd).toString())) {
                return token(wordEnd, CssTypes.IMPORTANT);
            }
        }
        // Checked before SINGLES so that "*=" is one ATTRIBUTE_MATCH rather than STAR followed by
        // EQ.
        if ("~|^$*".indexOf(c) >= 0 && at(pos + 1) == '=') {
            return token(pos + 2, CssTypes.ATTRIBUTE_MATCH);
        }
        IElementType single = SINGLES.get(c);
        return token(pos + 1, single != null ? single : TokenType.BAD_CHARACTER);
    }

    private IElementType token(int tokenEnd, IElementType type) {
        // Storing the end here lets every branch finish with a single return expression.
        this.tokenEnd = tokenEnd;
        return type;
    }
}
