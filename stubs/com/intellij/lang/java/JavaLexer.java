// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.java;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Splits Java text into tokens: whitespace, comments, names, keywords, literals, and operators by longest match.
 * Each '>' is a token of its own, so that the parser can close nested type arguments.
 */
public class JavaLexer extends LexerBase {
    static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("abstract", "assert", "boolean", "break", "byte",
            "case", "catch", "char", "class", "const", "continue", "default", "do", "double", "else", "enum", "extends",
            "final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface",
            "long", "native", "new", "package", "private", "protected", "public", "return", "short", "static",
            "strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
            "volatile", "while", "true", "false", "null"));
    private static final String[] OPERATORS = {"...", "<<=", "->", "::", "++", "--", "&&", "||", "==", "!=", "<=",
        "+=", "-=", "*=", "/=", "&=", "|=", "^=", "%=", "<<"};

    private CharSequence buffer = "";
    private int end;
    private int tokenStart;
    private int tokenEnd;
    private IElementType tokenType;

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        this.end = endOffset;
        this.tokenEnd = startOffset;
        advance();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public IElementType getTokenType() {
        return tokenType;
    }

    @Override
    public int getTokenStart() {
        return tokenStart;
    }

    @Override
    public int getTokenEnd() {
        return tokenEnd;
    }

    @Override
    public CharSequence getBufferSequence() {
        return buffer;
    }

    @Override
    public int getBufferEnd() {
        return end;
    }

    @Override
    public void advance() {
        tokenStart = tokenEnd;
        if (tokenStart >= end) {
            tokenType = null;
            return;
        }
        char c = buffer.charAt(tokenStart);
        int i = tokenStart + 1;
        if (Character.isWhitespace(c)) {
            while (i < end && Character.isWhitespace(buffer.charAt(i))) {
                i++;
            }
            finish(i, TokenType.WHITE_SPACE);
        } else if (c == '/' && i < end && buffer.charAt(i) == '/') {
            while (i < end && buffer.charAt(i) != '\n' && buffer.charAt(i) != '\r') {
                i++;
            }
            finish(i, JavaTokenType.END_OF_LINE_COMMENT);
        } else if (c == '/' && i < end && buffer.charAt(i) == '*') {
            int close = indexOf("*/", i + 1);
            finish(close < 0 ? end : close + 2, JavaTokenType.C_STYLE_COMMENT);
        } else if (Character.isJavaIdentifierStart(c)) {
            while (i < end && Character.isJavaIdentifierPart(buffer.charAt(i))) {
                i++;
            }
            String word = buffer.subSequence(tokenStart, i).toString();
            finish(i, KEYWORDS.contains(word) ? JavaTokenType.forText(word) : JavaTokenType.IDENTIFIER);
        } else if (Character.isDigit(c) || c == '.' && i < end && Character.isDigit(buffer.charAt(i))) {
            lexNumber();
        } else if (c == '"' && startsWith("\"\"\"", tokenStart)) {
            // A text block is a STRING_LITERAL token in this stub, unlike the IntelliJ Java lexer,
            // which gives it its own type, TEXT_BLOCK_LITERAL; so the parser's checks for
            // STRING_LITERAL here match text blocks as well.
            int close = indexOf("\"\"\"", tokenStart + 3);
            finish(close < 0 ? end : close + 3, JavaTokenType.STRING_LITERAL);
        } else if (c == '"' || c == '\'') {
            while (i < end && buffer.charAt(i) != c && buffer.charAt(i) != '\n') {
                i += buffer.charAt(i) == '\\' && i + 1 < end ? 2 : 1;
            }
            finish(Math.min(end, i < end && buffer.charAt(i) == c ? i + 1 : i),
                    c == '"' ? JavaTokenType.STRING_LITERAL : JavaTokenType.CHARACTER_LITERAL);
        } else {
            for (String operator : OPERATORS) {
                if (startsWith(operator, tokenStart)) {
                    finish(tokenStart + operator.length(), JavaTokenType.forText(operator));
                    return;
                }
            }
            finish(i, JavaTokenType.forText(String.valueOf(c)));
        }
    }

    private void lexNumber() {
        int i = tokenStart;
        boolean hex = buffer.charAt(i) == '0' && i + 1 < end && (buffer.charAt(i + 1) == 'x' || buffer.charAt(i + 1) == 'X');
        boolean floating = false;
        i += hex ? 2 : 0;
        while (i < end) {
            char c = buffer.charAt(i);
            if (c == '.' && !hex && i + 1 < end && buffer.charAt(i + 1) == '.') {
                break;
            }
            if ((c == 'e' || c == 'E') && !hex || (c == 'p' || c == 'P') && hex) {
                floating = true;
                i += i + 1 < end && (buffer.charAt(i + 1) == '+' || buffer.charAt(i + 1) == '-') ? 2 : 1;
            } else if (c == '.' || Character.isLetterOrDigit(c) || c == '_') {
                floating |= c == '.';
                i++;
                if (!hex && "lLfFdD".indexOf(c) >= 0) {
                    break;
                }
            } else {
                break;
            }
        }
        char last = buffer.charAt(i - 1);
        IElementType type = last == 'l' || last == 'L' ? JavaTokenType.LONG_LITERAL
                : !hex && (last == 'f' || last == 'F') ? JavaTokenType.FLOAT_LITERAL
                : floating || !hex && (last == 'd' || last == 'D') ? JavaTokenType.DOUBLE_LITERAL
                : JavaTokenType.INTEGER_LITERAL;
        finish(i, type);
    }

    private int indexOf(String text, int from) {
        for (int i = from; i + text.length() <= end; i++) {
            if (startsWith(text, i)) {
                return i;
            }
        }
        return -1;
    }

    private boolean startsWith(String text, int at) {
        if (at + text.length() > end) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (buffer.charAt(at + i) != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private void finish(int tokenEnd, IElementType type) {
        this.tokenEnd = tokenEnd;
        this.tokenType = type;
    }
}
