/*
 * Hand-written JavaScript lexer driven by two pieces of state. The nesting stack tells advance
 * whether to read template text or code, and lastSignificant (the last token that is not
 * whitespace or a comment) decides whether a slash starts a regular expression and whether a
 * keyword spelling is really a property name. yystate exposes only the states that reset can
 * rebuild, so incremental relexing restarts only where that state can be restored. Punctuators are
 * matched longest-first through a map that reflection fills from field names.
 */
package com.huawei.ace.lexer;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Splits JavaScript text into the tokens of {@link JavaScriptTypes}. Template literals are lexed as a back quote,
 * text chunks, "${" ... "}" interpolations and the closing back quote; a slash starts a regular expression where no
 * operand precedes it.
 */
public class JavaScriptLexer implements FlexLexer {
    /** The state while lexing code. */
    public static final int YYINITIAL = 0;

    /** The state while lexing the text of a template literal. */
    public static final int IN_TEMPLATE = 1;

    /** A state lexing cannot restart from: inside an interpolation or nested template, or after an operand. */
    private static final int NOT_RESTARTABLE = 2;

    /**
     * Keys are each keyword type's toString in lower case, while the lookup uses the source text
     * as written, so only lower-case spellings become keywords.
     */
    private static final Map<String, IElementType> KEYWORDS = new HashMap<>();

    /**
     * Each pair maps punctuator text to the name of a JavaScriptTypes field. Array order does not
     * matter, because the longest match comes from the length loop in lexCode.
     */
    private static final String[][] PUNCTUATORS = {
        {">>>=", "GREATER_GREATER_GREATER_ASSIGN"}, {"...", "DOT_DOT_DOT"}, {"===", "EQ_EQ_EQ"}, {"!==", "BANG_EQ_EQ"},
        {"**=", "STAR_STAR_ASSIGN"}, {"<<=", "LESS_LESS_ASSIGN"}, {">>=", "GREATER_GREATER_ASSIGN"},
        {">>>", "GREATER_GREATER_GREATER"}, {"=>", "EQ_GT"}, {"==", "EQ_EQ"}, {"!=", "BANG_EQ"}, {"<=", "LESS_EQ"},
        {">=", "GREATER_EQ"}, {"&&", "AMP_AMP"}, {"||", "PIPE_PIPE"}, {"??", "QMARK_QMARK"}, {"++", "PLUS_PLUS"},
        {"--", "MINUS_MINUS"}, {"**", "STAR_STAR"}, {"<<", "LESS_LESS"}, {">>", "GREATER_GREATER"}, {"+=", "PLUS_ASSIGN"},
        {"-=", "MINUS_ASSIGN"}, {"*=", "STAR_ASSIGN"}, {"/=", "SLASH_ASSIGN"}, {"%=", "PERCENT_ASSIGN"},
        {"&=", "AMP_ASSIGN"}, {"|=", "PIPE_ASSIGN"}, {"^=", "HAT_ASSIGN"}, {"{", "OPENING_BRACE"},
        {"}", "CLOSING_BRACE"}, {"(", "OPEN_PARENTHESIS"}, {")", "CLOSE_PARENTHESIS"}, {"[", "OPENING_BRACKET"},
        {"]", "CLOSING_BRACKET"}, {";", "SEMI_COLON"}, {",", "COMMA"}, {"<", "LESS"}, {">", "GREATER"}, {"+", "PLUS"},
        {"-", "MINUS"}, {"*", "STAR"}, {"/", "SLASH"}, {"%", "PERCENT"}, {"&", "AMP"}, {"|", "PIPE"}, {"^", "HAT"},
        {"!", "BANG"}, {"~", "TILDE"}, {"?", "QMARK"}, {":", "COLON"}, {"=", "ASSIGN"}, {".", "DOT"}, {"#", "HASH"}
    };

    /**
     * Filled from PUNCTUATORS in the static block.
     */
    private static final Map<String, IElementType> PUNCTUATOR_TYPES = new HashMap<>();

    /** Tokens after which a slash divides; after any other token it starts a regular expression. */
    private static final TokenSet OPERAND_ENDS = TokenSet.create(JavaScriptTypes.IDENTIFIER, JavaScriptTypes.DEC_LITERAL,
        JavaScriptTypes.HEX_INTEGER, JavaScriptTypes.OCT_INTEGER, JavaScriptTypes.BIN_INTEGER, JavaScriptTypes.DSTRING,
        JavaScriptTypes.SSTRING, JavaScriptTypes.REGEXP_LITERAL, JavaScriptTypes.BACK_QUOTE,
        JavaScriptTypes.CLOSE_PARENTHESIS, JavaScriptTypes.CLOSING_BRACKET, JavaScriptTypes.CLOSING_BRACE,
        JavaScriptTypes.THIS, JavaScriptTypes.SUPER, JavaScriptTypes.TRUE, JavaScriptTypes.FALSE, JavaScriptTypes.NULL,
        JavaScriptTypes.UNDEFINED, JavaScriptTypes.PLUS_PLUS, JavaScriptTypes.MINUS_MINUS);

    static {
        // Each listed type is registered under its lower-cased name; names not listed here, such
        // as "of"-like contextual words outside this list, stay identifiers.
        IElementType[] keywords = {JavaScriptTypes.AS, JavaScriptTypes.ASYNC, JavaScriptTypes.AWAIT, JavaScriptTypes.BREAK,
            JavaScriptTypes.CASE, JavaScriptTypes.CATCH, JavaScriptTypes.CLASS, JavaScriptTypes.CONST,
            JavaScriptTypes.CONTINUE, JavaScriptTypes.DEBUGGER, JavaScriptTypes.DEFAULT, JavaScriptTypes.DELETE,
            JavaScriptTypes.DO, JavaScriptTypes.ELSE, JavaScriptTypes.EXPORT, JavaScriptTypes.EXTENDS,
            JavaScriptTypes.FALSE, JavaScriptTypes.FINALLY, JavaScriptTypes.FOR, JavaScriptTypes.FROM,
            JavaScriptTypes.FUNCTION, JavaScriptTypes.GET, JavaScriptTypes.IF, JavaScriptTypes.IMPORT, JavaScriptTypes.IN,
            JavaScriptTypes.INSTANCEOF, JavaScriptTypes.LET, JavaScriptTypes.NEW, JavaScriptTypes.NULL, JavaScriptTypes.OF,
            JavaScriptTypes.RETURN, JavaScriptTypes.SET, JavaScriptTypes.STATIC, JavaScriptTypes.SUPER,
            JavaScriptTypes.SWITCH, JavaScriptTypes.THIS, JavaScriptTypes.THROW, JavaScriptTypes.TRUE, JavaScriptTypes.TRY,
            JavaScriptTypes.TYPEOF, JavaScriptTypes.UNDEFINED, JavaScriptTypes.VAR, JavaScriptTypes.VOID,
            JavaScriptTypes.WHILE, JavaScriptTypes.WITH, JavaScriptTypes.YIELD};
        for (IElementType keyword : keywords) {
            KEYWORDS.put(keyword.toString().toLowerCase(Locale.ROOT), keyword);
        }
        // A misspelled field name fails class initialisation with ExceptionInInitializerError,
        // instead of leaving a null token type in the map.
        try {
            for (String[] punctuator : PUNCTUATORS) {
                PUNCTUATOR_TYPES.put(punctuator[0], (IElementType) JavaScriptTypes.class.getField(punctuator[1]).get(null));
            }
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Open template literals and interpolations: -1 for template text, else the brace depth inside "${". */
    private final Deque<Integer> nesting = new ArrayDeque<>();

    /**
     * lastSignificant starts as null, which is not in OPERAND_ENDS, so a slash at the start of the
     * range begins a regular expression.
     */
    private CharSequence buffer = "";
    private int end;
    private int tokenStart;
    private int tokenEnd;
    private IElementType lastSignificant;

    @Override
    public void reset(CharSequence buf, int start, int end, int initialState) {
        this.buffer = buf;
        this.end = end;
        this.tokenStart = start;
        this.tokenEnd = start;
        this.lastSignificant = null;
        nesting.clear();
        if (initialState == IN_TEMPLATE) {
            nesting.push(-1);
        }
    }

    @Override
    public void yybegin(int state) {
        nesting.clear();
        if (state == IN_TEMPLATE) {
            nesting.push(-1);
        }
    }

    @Override
    public int yystate() {
        if (nesting.isEmpty()) {
            return OPERAND_ENDS.contains(lastSignificant) || lastSignificant == JavaScriptTypes.DOT
                || lastSignificant == JavaScriptTypes.QMARK_DOT ? NOT_RESTARTABLE : YYINITIAL;
        }
        // One template level with its text being lexed can be rebuilt by reset; deeper nesting, or
        // lexing inside "${", cannot.
        return nesting.size() == 1 && nesting.peek() == -1 ? IN_TEMPLATE : NOT_RESTARTABLE;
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
    public IElementType advance() {
        // Each token starts where the last one ended.
        tokenStart = tokenEnd;
        if (tokenStart >= end) {
            return null;
        }
        // Template text is lexed only when the innermost open construct is a template (-1); inside
        // "${" the code lexer runs.
        IElementType type = !nesting.isEmpty() && nesting.peek() == -1 ? lexTemplateText() : lexCode();
        if (type != TokenType.WHITE_SPACE && type != JavaScriptTypes.COMMENT) {
            lastSignificant = type;
        }
        return type;
    }

    private char at(int offset) {
        return offset < end ? buffer.charAt(offset) : '\0';
    }

    private IElementType lexTemplateText() {
        int pos = tokenStart;
        // A back quote closes the innermost template. Popping its -1 returns to the enclosing
        // interpolation or to plain code.
        if (at(pos) == '`') {
            nesting.pop();
            tokenEnd = pos + 1;
            return JavaScriptTypes.BACK_QUOTE;
        }
        if (at(pos) == '$' && at(pos + 1) == '{') {
            // A depth of 0 marks a freshly opened interpolation; lexCode counts its braces to find
            // the matching "}".
            nesting.push(0);
            tokenEnd = pos + 2;
            return JavaScriptTypes.DOLLAR_OPENING_BRACE;
        }
        // An escape steps two characters, so "\`" and "\${" stay in the text; the cap below stops
        // a trailing backslash from reaching past end.
        while (pos < end && at(pos) != '`' && !(at(pos) == '$' && at(pos + 1) == '{')) {
            pos += at(pos) == '\\' ? 2 : 1;
        }
        tokenEnd = Math.min(pos, end);
        return JavaScriptTypes.TEMPLATE_CHAR;
    }

    private IElementType lexCode() {
        int pos = tokenStart;
        char c = at(pos);
        if (Character.isWhitespace(c)) {
            while (pos < end && Character.isWhitespace(at(pos))) {
                pos++;
            }
            tokenEnd = pos;
            return TokenType.WHITE_SPACE;
        }
        // Stops before the line break, so the break is lexed next as whitespace.
        if (c == '/' && at(pos + 1) == '/') {
            while (pos < end && at(pos) != '\n' && at(pos) != '\r') {
                pos++;
            }
            tokenEnd = pos;
            return JavaScriptTypes.COMMENT;
        }
        if (c == '/' && at(pos + 1) == '*') {
            int close = pos + 2;
            while (close + 1 < end && !(at(close) == '*' && at(close + 1) == '/')) {
                close++;
            }
            tokenEnd = close + 1 < end ? close + 2 : end;
            return JavaScriptTypes.COMMENT;
        }
        // Uses Java identifier rules, so '$' and '_' may start and continue a name.
        if (Character.isJavaIdentifierStart(c)) {
            while (pos < end && Character.isJavaIdentifierPart(at(pos))) {
                pos++;
            }
            tokenEnd = pos;
            IElementType keyword = KEYWORDS.get(buffer.subSequence(tokenStart, pos).toString());
            // A name after a dot is a property name even when it is spelled like a keyword.
            boolean propertyName = lastSignificant == JavaScriptTypes.DOT || lastSignificant == JavaScriptTypes.QMARK_DOT;
            // For example, in "obj.if" and "a?.class" the words become IDENTIFIER.
            return keyword != null && !propertyName ? keyword : JavaScriptTypes.IDENTIFIER;
        }
        if (Character.isDigit(c) || c == '.' && Character.isDigit(at(pos + 1))) {
            return lexNumber(pos);
        }
        // Stops before a newline without consuming it; an unclosed string ends there. The cap
        // keeps tokenEnd within end when an escape jumps past it.
        if (c == '"' || c == '\'') {
            pos++;
            while (pos < end && at(pos) != c && at(pos) != '\n') {
                pos += at(pos) == '\\' ? 2 : 1;
            }
            tokenEnd = Math.min(at(pos) == c ? pos + 1 : pos, end);
            return c == '"' ? JavaScriptTypes.DSTRING : JavaScriptTypes.SSTRING;
        }
        if (c == '`') {
            // Pushing -1 makes the next advance read template text; this also works inside an
            // interpolation, so templates can nest.
            nesting.push(-1);
            tokenEnd = pos + 1;
            return JavaScriptTypes.BACK_QUOTE;
        }
        // In "x = /ab+/g" the slash follows ASSIGN and lexes as one regular expression with flag
        // g, while in "a / b" it follows IDENTIFIER and divides. If lexRegExp finds a line break
        // first, the slash falls through to the punctuators as SLASH or SLASH_ASSIGN.
        if (c == '/' && !OPERAND_ENDS.contains(lastSignificant) && lexRegExp(pos)) {
            return JavaScriptTypes.REGEXP_LITERAL;
        }
        // Inside an interpolation, braces adjust the depth on top of the stack. '{' and a
        // non-final '}' still fall through, so the punctuator map returns them.
        if (!nesting.isEmpty()) {
            if (c == '{') {
                nesting.push(nesting.pop() + 1);
            } else if (c == '}') {
                int depth = nesting.pop();
                // A '}' at depth 0 closes the "${" and leaves the template's -1 on top, so
                // template text resumes. Trace for "`a${ {b:1} }c`": -1, push 0, '{' makes 1, '}'
                // makes 0, the next '}' pops, then "c" is text and the back quote pops -1.
                if (depth == 0) {
                    tokenEnd = pos + 1;
                    return JavaScriptTypes.CLOSING_BRACE;
                }
                nesting.push(depth - 1);
            }
        }
        // A digit after "?." means a conditional, so "a?.5:1" lexes as QMARK, then the number
        // ".5".
        if (c == '?' && at(pos + 1) == '.' && !Character.isDigit(at(pos + 2))) {
            tokenEnd = pos + 2;
            return JavaScriptTypes.QMARK_DOT;
        }
        // Longest match first: for ">>=x" the four-character text is not a punctuator, and the
        // three-character ">>=" is.
        for (int length = 4; length > 0; length--) {
            if (pos + length <= end) {
                IElementType type = PUNCTUATOR_TYPES.get(buffer.subSequence(pos, pos + length).toString());
                if (type != null) {
                    tokenEnd = pos + length;
                    return type;
                }
            }
        }
        // An unmatched character, such as '@', becomes a one-character BAD_CHARACTER so lexing can
        // continue.
        tokenEnd = pos + 1;
        return TokenType.BAD_CHARACTER;
    }

    private IElementType lexNumber(int start) {
        int pos = start;
        char prefix = Character.toLowerCase(at(pos + 1));
        // A prefixed integer takes every following letter, digit or underscore, so "0xFFn" and
        // even "0xZZ" are single tokens; the prefix check is case-insensitive.
        if (at(pos) == '0' && (prefix == 'x' || prefix == 'o' || prefix == 'b')) {
            pos += 2;
            while (pos < end && (Character.isLetterOrDigit(at(pos)) || at(pos) == '_')) {
                pos++;
            }
            tokenEnd = pos;
            return prefix == 'x' ? JavaScriptTypes.HEX_INTEGER
                : prefix == 'o' ? JavaScriptTypes.OCT_INTEGER : JavaScriptTypes.BIN_INTEGER;
        }
        // Underscore separators are accepted. A leading ".5" also works: this loop reads nothing,
        // and the fraction branch takes ".5".
        while (Character.isDigit(at(pos)) || at(pos) == '_') {
            pos++;
        }
        if (at(pos) == '.') {
            pos++;
            while (Character.isDigit(at(pos)) || at(pos) == '_') {
                pos++;
            }
        }
        // The exponent is taken only when a digit follows, optionally after a sign. "1_000.5e-3"
        // is one DEC_LITERAL, while in "1e" the number stops before 'e', which becomes an
        // identifier.
        if ((at(pos) == 'e' || at(pos) == 'E')
            && (Character.isDigit(at(pos + 1)) || (at(pos + 1) == '+' || at(pos + 1) == '-') && Character.isDigit(at(pos + 2)))) {
            pos += 2;
            while (Character.isDigit(at(pos))) {
                pos++;
            }
        }
        // A trailing 'n' marks a BigInt and stays in the same token.
        if (at(pos) == 'n') {
            pos++;
        }
        tokenEnd = Math.min(pos, end);
        return JavaScriptTypes.DEC_LITERAL;
    }

    /** Reads a regular expression literal on one line; false (nothing read) when the line ends first. */
    private boolean lexRegExp(int start) {
        // On failure tokenEnd is left untouched, so the caller can lex the slash as a punctuator
        // instead.
        int pos = start + 1;
        boolean inClass = false;
        while (pos < end) {
            char c = at(pos);
            if (c == '\n' || c == '\r') {
                return false;
            }
            if (c == '\\') {
                // The escaped character is skipped, so "\/" does not end the literal.
                pos += 2;
                continue;
            }
            // Inside a character class a slash does not end the literal, so "/[/]/" is read whole.
            if (c == '[') {
                inClass = true;
            } else if (c == ']') {
                inClass = false;
            } else if (c == '/' && !inClass) {
                pos++;
                // Flags are read as identifier characters, so "/x/gi" ends after "gi".
                while (pos < end && Character.isJavaIdentifierPart(at(pos))) {
                    pos++;
                }
                tokenEnd = pos;
                return true;
            }
            pos++;
        }
        return false;
    }
}
