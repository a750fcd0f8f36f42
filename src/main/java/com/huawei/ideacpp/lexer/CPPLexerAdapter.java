/*
 * Lexes the whole range in one pass when start() is called, storing each token as a start offset
 * in starts and a type in types. The iterator methods then only move index over those arrays.
 * tokenize() is the dispatcher: for each position it picks white space, a line continuation, a
 * comment, a directive, a header name, an identifier, a number, a literal or a punctuator. It
 * hands the work to a helper that appends tokens through add() and returns the offset where
 * scanning resumes. Token ends are never stored: each token ends where the next one starts, and
 * start() appends a final offset so the last token ends at endOffset.
 */
package com.huawei.ideacpp.lexer;

import com.huawei.ideacpp.language.CurrentLanguage;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPTokenType;
import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The C/C++ lexer. It splits the whole text when started and then hands out the tokens.
 * <p>
 * Outside directives an identifier is IDENT. A string or character literal is split into its
 * quotes (STRING_LITERAL, CHAR_LITERAL, RAW_STRING_LITERAL), its content and its escape sequences.
 * A preprocessor directive starts with its '#' and its keyword token ("include", ...), its
 * identifiers are IDENTIFIER tokens, other text in it is PP_TEXT, and PP_EOL ends it. An unknown
 * directive starts with PP_INVALID_DIRECTIVE, its name is MALFORMED_DIRECTIVE_TOKEN and its stray
 * characters are BAD_CHARACTER. "#else" and "#endif" stand alone and the rest of their line is
 * IGNORED_TOKEN. In C, the keywords that only C++ has are identifiers.
 */
public class CPPLexerAdapter extends LexerBase {
    /**
     * Maps a keyword's text to its token type. The static block fills it from each type's own
     * getElementText().
     */
    private static final Map<String, IElementType> KEYWORDS = new HashMap<>();

    /**
     * Words that are lexed as identifiers when the lexer was made for C. It is only consulted
     * after KEYWORDS matched, so fixed-width names such as int8_t stay keywords in C.
     */
    private static final Set<String> CPP_ONLY_KEYWORDS = new HashSet<>(Arrays.asList(
        "alignas", "alignof", "catch", "char8_t", "char16_t", "char32_t", "class", "concept", "consteval",
        "constexpr", "constinit", "const_cast", "co_await", "co_return", "co_yield", "decltype", "delete",
        "dynamic_cast", "explicit", "export", "final", "friend", "import", "module", "mutable", "namespace",
        "new", "noexcept", "nullptr", "operator", "override", "private", "protected", "public",
        "reinterpret_cast", "requires", "static_assert", "static_cast", "template", "this", "thread_local",
        "throw", "try", "typeid", "typename", "using", "virtual", "wchar_t"));

    /**
     * Keyed by the directive's element text with its first character dropped. That matches the
     * bare name that directive() reads after the '#' and its blanks.
     */
    private static final Map<String, IElementType> DIRECTIVES = new HashMap<>();

    /** Punctuators, longest first so that the longest match wins. */
    private static final String[] PUNCTUATORS = {
        "...", "<<=", ">>=", "->", "++", "--", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "<<", ">>", "<=",
        ">=", "==", "!=", "&&", "||", "::", "##", "{", "}", "(", ")", "[", "]", ";", ",", ":", "?", ".", "+", "-",
        "*", "/", "%", "&", "|", "^", "~", "!", "<", ">", "=", "#", "\\"};

    /**
     * Parallel to PUNCTUATORS: entry p here is the type of text p there. A new punctuator must go
     * in at the same index in both arrays, ahead of any shorter punctuator it starts with.
     */
    private static final IElementType[] PUNCTUATOR_TYPES = {
        CPPElementTypes.ELLIPSIS, CPPElementTypes.LEFT_SHIFT_ASSIGN, CPPElementTypes.RIGHT_SHIFT_ASSIGN,
        CPPElementTypes.ARROW, CPPElementTypes.INCREMENT, CPPElementTypes.DECREMENT, CPPElementTypes.PLUS_ASSIGN,
        CPPElementTypes.MINUS_ASSIGN, CPPElementTypes.STAR_ASSIGN, CPPElementTypes.DIV_ASSIGN,
        CPPElementTypes.MOD_ASSIGN, CPPElementTypes.AND_ASSIGN, CPPElementTypes.OR_ASSIGN, CPPElementTypes.XOR_ASSIGN,
        CPPElementTypes.LEFT_SHIFT, CPPElementTypes.RIGHT_SHIFT, CPPElementTypes.LE, CPPElementTypes.GE,
        CPPElementTypes.EQ, CPPElementTypes.NOT_EQ, CPPElementTypes.LOGICAL_AND, CPPElementTypes.LOGICAL_OR,
        CPPElementTypes.DOUBLE_COLON, CPPElementTypes.DOUBLE_HASH, CPPElementTypes.LBRACE, CPPElementTypes.RBRACE,
        CPPElementTypes.LPAREN, CPPElementTypes.RPAREN, CPPElementTypes.LBRACKET, CPPElementTypes.RBRACKET,
        CPPElementTypes.SEMICOLON, CPPElementTypes.COMMA, CPPElementTypes.COLON, CPPElementTypes.QUESTION,
        CPPElementTypes.DOT, CPPElementTypes.PLUS, CPPElementTypes.MINUS, CPPElementTypes.STAR, CPPElementTypes.DIV,
        CPPElementTypes.PERCENT, CPPElementTypes.AMPERSAND, CPPElementTypes.PIPE, CPPElementTypes.CARET,
        CPPElementTypes.TILDE, CPPElementTypes.NOT, CPPElementTypes.LT, CPPElementTypes.GT, CPPElementTypes.ASSIGN,
        CPPElementTypes.HASH, CPPElementTypes.BACKSLASH};

    static {
        IElementType[] keywordTypes = {
            CPPElementTypes.ALIGNAS, CPPElementTypes.ALIGNOF, CPPElementTypes.ASM, CPPElementTypes.AUTO_KEYWORD,
            CPPElementTypes.BOOL_KEYWORD, CPPElementTypes.BREAK, CPPElementTypes.CASE, CPPElementTypes.CATCH_KEYWORD,
            CPPElementTypes.CHAR_KEYWORD, CPPElementTypes.CHAR8_T, CPPElementTypes.CHAR16_T, CPPElementTypes.CHAR32_T,
            CPPElementTypes.CLASS, CPPElementTypes.CONCEPT, CPPElementTypes.CONST_KEYWORD, CPPElementTypes.CONSTEVAL,
            CPPElementTypes.CONSTEXPR, CPPElementTypes.CONSTINIT, CPPElementTypes.CONST_CAST, CPPElementTypes.CONTINUE,
            CPPElementTypes.CO_AWAIT, CPPElementTypes.CO_RETURN, CPPElementTypes.CO_YIELD, CPPElementTypes.DECLTYPE,
            CPPElementTypes.DEFAULT, CPPElementTypes.DELETE, CPPElementTypes.DO_KEYWORD, CPPElementTypes.DOUBLE_KEYWORD,
            CPPElementTypes.DYNAMIC_CAST, CPPElementTypes.ELSE_KEYWORD, CPPElementTypes.ENUM, CPPElementTypes.EXPLICIT,
            CPPElementTypes.EXPORT, CPPElementTypes.EXTERN, CPPElementTypes.FALSE, CPPElementTypes.FINAL,
            CPPElementTypes.FLOAT_KEYWORD, CPPElementTypes.FOR_KEYWORD, CPPElementTypes.FRIEND, CPPElementTypes.GOTO,
            CPPElementTypes.IF_KEYWORD, CPPElementTypes.IMPORT, CPPElementTypes.INLINE, CPPElementTypes.INT_KEYWORD,
            CPPElementTypes.INT8_T, CPPElementTypes.INT16_T, CPPElementTypes.INT32_T, CPPElementTypes.INT64_T,
            CPPElementTypes.LONG_KEYWORD, CPPElementTypes.MODULE, CPPElementTypes.MUTABLE, CPPElementTypes.NAMESPACE,
            CPPElementTypes.NEW, CPPElementTypes.NOEXCEPT, CPPElementTypes.NULLPTR, CPPElementTypes.OPERATOR_KEYWORD,
            CPPElementTypes.OVERRIDE, CPPElementTypes.PRIVATE, CPPElementTypes.PROTECTED, CPPElementTypes.PUBLIC,
            CPPElementTypes.REGISTER, CPPElementTypes.REINTERPRET_CAST, CPPElementTypes.REQUIRES,
            CPPElementTypes.RESTRICT_KEYWORD, CPPElementTypes.RETURN_KEYWORD, CPPElementTypes.SHORT_KEYWORD,
            CPPElementTypes.SIGNED_KEYWORD, CPPElementTypes.SIZEOF, CPPElementTypes.STATIC, CPPElementTypes.STATIC_ASSERT,
            CPPElementTypes.STATIC_CAST, CPPElementTypes.STRUCT, CPPElementTypes.SWITCH_KEYWORD, CPPElementTypes.TEMPLATE,
            CPPElementTypes.THIS, CPPElementTypes.THREAD_LOCAL, CPPElementTypes.THROW, CPPElementTypes.TRUE_KEYWORD,
            CPPElementTypes.TRY_KEYWORD, CPPElementTypes.TYPEDEF, CPPElementTypes.TYPEID, CPPElementTypes.TYPENAME,
            CPPElementTypes.UINT8_T, CPPElementTypes.UINT16_T, CPPElementTypes.UINT32_T, CPPElementTypes.UINT64_T,
            CPPElementTypes.UNION, CPPElementTypes.UNSIGNED_KEYWORD, CPPElementTypes.USING, CPPElementTypes.VIRTUAL,
            CPPElementTypes.VOID_KEYWORD, CPPElementTypes.VOLATILE_KEYWORD, CPPElementTypes.WCHAR_T,
            CPPElementTypes.WHILE_KEYWORD, CPPElementTypes.NORETURN, CPPElementTypes.COMPLEX};
        for (IElementType type : keywordTypes) {
            // The cast makes class initialization fail if a listed type is not a CPPTokenType.
            KEYWORDS.put(((CPPTokenType) type).getElementText(), type);
        }
        IElementType[] directiveTypes = {
            CPPElementTypes.PP_DEFINE, CPPElementTypes.PP_ELIF, CPPElementTypes.PP_ELSE, CPPElementTypes.PP_ENDIF,
            CPPElementTypes.PP_ERROR, CPPElementTypes.PP_IFDEF, CPPElementTypes.PP_IFNDEF, CPPElementTypes.PP_IMPORT,
            CPPElementTypes.PP_INCLUDE, CPPElementTypes.PP_INCLUDE_NEXT, CPPElementTypes.PP_LINE,
            CPPElementTypes.PP_PRAGMA, CPPElementTypes.PP_UNDEF, CPPElementTypes.PP_IF, CPPElementTypes.PP_WARNING};
        for (IElementType type : directiveTypes) {
            DIRECTIVES.put(((CPPTokenType) type).getElementText().substring(1), type);
        }
    }

    /**
     * Read once from CurrentLanguage in the constructor, so an instance keeps its C or C++ keyword
     * set for every later start().
     */
    private final boolean cLanguage;

    private CharSequence buffer;
    /**
     * The end of the lexed range, not the buffer's length. at(), startsWith() and the helpers stop
     * here.
     */
    private int bufferEnd;
    /**
     * starts[k] is token k's start and starts[k + 1] its end, so starts needs count + 1 slots.
     * types is grown in step with it.
     */
    private int[] starts = new int[64];
    private IElementType[] types = new IElementType[64];
    private int count;
    /**
     * The current token, from 0 to count, where count means the input is exhausted.
     */
    private int index;

    /** The kind of the directive that directive() lexed last. */
    private IElementType directiveType;

    public CPPLexerAdapter() {
        // Comparing from the literal side makes a null current language count as not C.
        cLanguage = "C".equals(CurrentLanguage.getLanguage());
    }

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        // tokenize() loops to endOffset and the helpers to bufferEnd; both bounds are the same
        // value.
        this.bufferEnd = endOffset;
        // The arrays from an earlier start() are reused as they are and overwritten from index 0.
        count = 0;
        index = 0;
        tokenize(startOffset, endOffset);
        // Makes sure slot count exists, even with no tokens, then stores endOffset there, so
        // getTokenEnd() of the last token returns endOffset.
        starts = Arrays.copyOf(starts, Math.max(starts.length, count + 1));
        starts[count] = endOffset;
    }

    @Override
    public int getState() {
        // No state is kept between tokens; initialState in start() is not used.
        return 0;
    }

    @Override
    public IElementType getTokenType() {
        // Returning null past the last token is how LexerBase users detect the end of input.
        return index < count ? types[index] : null;
    }

    @Override
    public int getTokenStart() {
        // Past the end, the start and the end of the current token both report bufferEnd.
        return index < count ? starts[index] : bufferEnd;
    }

    @Override
    public int getTokenEnd() {
        return index < count ? starts[index + 1] : bufferEnd;
    }

    @Override
    public void advance() {
        // Calling advance() after the last token has no effect.
        if (index < count) {
            index++;
        }
    }

    @Override
    public CharSequence getBufferSequence() {
        return buffer;
    }

    @Override
    public int getBufferEnd() {
        return bufferEnd;
    }

    /**
     * Only the start is stored, so tokens must be added in rising order with no gaps. A token
     * spans from its start to the start of the next add().
     */
    private void add(int start, IElementType type) {
        // Growing when count + 1 reaches the length keeps the slot after the last token free for
        // the end offset.
        if (count + 1 >= starts.length) {
            starts = Arrays.copyOf(starts, starts.length * 2);
            types = Arrays.copyOf(types, types.length * 2);
        }
        starts[count] = start;
        types[count] = type;
        count++;
    }

    private char at(int i) {
        // Returning '\0' past the range lets look-aheads such as at(i + 1) run without bounds
        // checks. A real NUL character in the text reads the same.
        return i < bufferEnd ? buffer.charAt(i) : '\0';
    }

    private void tokenize(int from, int to) {
        int i = from;
        boolean lineStart = true;
        boolean inDirective = false;
        // The kind of the open directive. It is read only while inDirective is true.
        IElementType directive = null;
        while (i < to) {
            char c = buffer.charAt(i);
            int start = i;
            if (c == '\n' || c == '\r') {
                if (inDirective) {
                    // Inside a directive, one line break (\r\n counts as one) becomes PP_EOL and
                    // closes the directive. Blank lines after it are lexed on the next pass.
                    i = lineEnd(i);
                    add(start, CPPElementTypes.PP_EOL);
                    inDirective = false;
                } else {
                    // Outside a directive, the line break and all white space after it, further
                    // line breaks included, make one WHITE_SPACE token.
                    while (i < to && Character.isWhitespace(buffer.charAt(i))) {
                        i++;
                    }
                    add(start, TokenType.WHITE_SPACE);
                }
                lineStart = true;
                continue;
            }
            // Blank runs leave lineStart as it is, so an indented '#' still starts a directive.
            if (c == ' ' || c == '\t' || c == '\f' || c == 0x0B) {
                while (i < to && (at(i) == ' ' || at(i) == '\t' || at(i) == '\f' || at(i) == 0x0B)) {
                    i++;
                }
                add(start, TokenType.WHITE_SPACE);
                continue;
            }
            // Inside a directive the backslash is BACKSLASH and the line break a separate
            // WHITE_SPACE, so inDirective stays set and the next line continues the directive.
            // Outside, both form one WHITE_SPACE. lineStart is not set, so a '#' after the
            // continuation is only a punctuator.
            if (c == '\\' && (at(i + 1) == '\n' || at(i + 1) == '\r')) {
                // A line continuation: the next line belongs to the same line.
                add(start, inDirective ? CPPElementTypes.BACKSLASH : TokenType.WHITE_SPACE);
                i++;
                int eol = lineEnd(i);
                if (inDirective) {
                    add(i, TokenType.WHITE_SPACE);
                }
                i = eol;
                continue;
            }
            if (c == '/' && at(i + 1) == '/') {
                // The comment stops before the line break, so a directive still gets its PP_EOL.
                i = commentLineEnd(i + 2);
                add(start, CPPElementTypes.LINE_COMMENT);
                continue;
            }
            if (c == '/' && at(i + 1) == '*') {
                int end = indexOf("*/", i + 2);
                // An unclosed block comment runs to the end of the range. A block comment spanning
                // lines inside a directive produces no PP_EOL, so the directive goes on after it.
                i = end < 0 ? to : end + 2;
                add(start, CPPElementTypes.BLOCK_COMMENT);
                continue;
            }
            // A '#' inside a directive falls through to the punctuators and becomes HASH, or
            // DOUBLE_HASH for "##".
            if (c == '#' && lineStart && !inDirective) {
                i = directive(i);
                directive = directiveType;
                lineStart = false;
                if (directive == CPPElementTypes.PP_ELSE || directive == CPPElementTypes.PP_ENDIF) {
                    // ignoredRest() stops before the line break and inDirective stays false, so
                    // that break becomes plain white space, not PP_EOL.
                    i = ignoredRest(i);
                } else {
                    // Every other directive, PP_INVALID_DIRECTIVE included, stays open until its
                    // line break.
                    inDirective = true;
                }
                continue;
            }
            lineStart = false;
            // A header name in angle brackets is one PP_TEXT up to and including the '>'. Without
            // a '>' it stops at '\n'. For example, "#include <vector>" gives HASH, PP_INCLUDE,
            // WHITE_SPACE, PP_TEXT and PP_EOL. A quoted name takes the string path instead.
            if (inDirective && directive == CPPElementTypes.PP_INCLUDE && c == '<' || inDirective
                && (directive == CPPElementTypes.PP_INCLUDE_NEXT || directive == CPPElementTypes.PP_IMPORT) && c == '<') {
                int end = i + 1;
                while (end < to && at(end) != '>' && at(end) != '\n') {
                    end++;
                }
                i = at(end) == '>' ? end + 1 : end;
                add(start, CPPElementTypes.PP_TEXT);
                continue;
            }
            if (inDirective && (directive == CPPElementTypes.PP_ERROR || directive == CPPElementTypes.PP_WARNING)) {
                // The message is one PP_TEXT from its first non-blank character to the line break,
                // so quotes in it are not lexed as literals.
                i = commentLineEnd(i);
                add(start, CPPElementTypes.PP_TEXT);
                continue;
            }
            // Java's identifier rules admit non-ASCII letters here; '$' is excluded and ends up as
            // a single PP_TEXT or BAD_CHARACTER.
            if (Character.isJavaIdentifierStart(c) && c != '$') {
                i = literalPrefixOrIdentifier(i, inDirective);
                continue;
            }
            // The second test admits a leading-dot number such as ".5".
            if (Character.isDigit(c) || c == '.' && Character.isDigit(at(i + 1))) {
                i = number(i);
                continue;
            }
            if (c == '"') {
                i = string(i, i + 1, CPPElementTypes.STRING_LITERAL, CPPElementTypes.STRING_CONTENT, '"');
                continue;
            }
            if (c == '\'') {
                i = string(i, i + 1, CPPElementTypes.CHAR_LITERAL, CPPElementTypes.CHAR_CONTENT, '\'');
                continue;
            }
            boolean matched = false;
            // The first match in array order wins, and longer punctuators come first, so "<<="
            // gives LEFT_SHIFT_ASSIGN, not LT.
            for (int p = 0; p < PUNCTUATORS.length; p++) {
                if (startsWith(PUNCTUATORS[p], i)) {
                    add(start, PUNCTUATOR_TYPES[p]);
                    i += PUNCTUATORS[p].length();
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                // One character per token: PP_TEXT inside a known directive, else BAD_CHARACTER,
                // e.g. a '`' in ordinary code.
                add(start, inDirective && directive != CPPElementTypes.PP_INVALID_DIRECTIVE ? CPPElementTypes.PP_TEXT
                    : TokenType.BAD_CHARACTER);
                i++;
            }
        }
    }

    /** The offset after the line break at i (\n, \r or \r\n). */
    private int lineEnd(int i) {
        if (at(i) == '\r' && at(i + 1) == '\n') {
            return i + 2;
        }
        return i + 1;
    }

    /** The offset of the line break ending the line that i is on. */
    private int commentLineEnd(int i) {
        // Returns the offset of the line break itself, not the offset after it, or bufferEnd when
        // the line is the last one.
        while (i < bufferEnd && at(i) != '\n' && at(i) != '\r') {
            i++;
        }
        return i;
    }

    private int indexOf(String text, int from) {
        // Returns -1 when the text does not occur before bufferEnd.
        for (int i = from; i + text.length() <= bufferEnd; i++) {
            if (startsWith(text, i)) {
                return i;
            }
        }
        return -1;
    }

    private boolean startsWith(String text, int i) {
        // A match never reaches past bufferEnd.
        if (i + text.length() > bufferEnd) {
            return false;
        }
        for (int k = 0; k < text.length(); k++) {
            if (buffer.charAt(i + k) != text.charAt(k)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lexes "#name" at i: the '#' (HASH) and the name as the directive's token. With an unknown or
     * missing name the '#' is PP_INVALID_DIRECTIVE and an unknown name MALFORMED_DIRECTIVE_TOKEN.
     */
    private int directive(int i) {
        int j = i + 1;
        // Blanks between '#' and the name are allowed, as in "#  define".
        while (at(j) == ' ' || at(j) == '\t') {
            j++;
        }
        int nameStart = j;
        // The name holds only letters and '_', so "include_next" is read whole while a digit ends
        // the name.
        while (j < bufferEnd && (Character.isLetter(at(j)) || at(j) == '_')) {
            j++;
        }
        String name = buffer.subSequence(nameStart, j).toString();
        IElementType type = DIRECTIVES.get(name);
        // Handed back to tokenize() through this field, because the return value is the resume
        // offset.
        directiveType = type != null ? type : CPPElementTypes.PP_INVALID_DIRECTIVE;
        add(i, type != null ? CPPElementTypes.HASH : CPPElementTypes.PP_INVALID_DIRECTIVE);
        // Blanks between '#' and the name become their own token, so the name token starts exactly
        // at nameStart.
        if (nameStart > i + 1) {
            add(i + 1, TokenType.WHITE_SPACE);
        }
        // With no name, no name token is added, so no empty token enters the arrays.
        if (j > nameStart) {
            add(nameStart, type != null ? type : CPPElementTypes.MALFORMED_DIRECTIVE_TOKEN);
        }
        return j;
    }

    /** The rest of an #else or #endif line: white space and comments as usual, other text ignored. */
    private int ignoredRest(int i) {
        // Stops before the line break so that tokenize() lexes it with lineStart set.
        while (i < bufferEnd && at(i) != '\n' && at(i) != '\r') {
            int start = i;
            if (at(i) == ' ' || at(i) == '\t') {
                while (at(i) == ' ' || at(i) == '\t') {
                    i++;
                }
                add(start, TokenType.WHITE_SPACE);
            } else if (at(i) == '/' && at(i + 1) == '/') {
                i = commentLineEnd(i);
                add(start, CPPElementTypes.LINE_COMMENT);
            } else if (at(i) == '/' && at(i + 1) == '*') {
                int end = indexOf("*/", i + 2);
                i = end < 0 ? bufferEnd : end + 2;
                add(start, CPPElementTypes.BLOCK_COMMENT);
            } else {
                // A run of other text stops at blanks and comment starts. So "#endif FOO // x"
                // gives HASH, PP_ENDIF, WHITE_SPACE, IGNORED_TOKEN, WHITE_SPACE and LINE_COMMENT.
                while (i < bufferEnd && at(i) != '\n' && at(i) != '\r' && at(i) != ' ' && at(i) != '\t'
                    && !(at(i) == '/' && (at(i + 1) == '/' || at(i + 1) == '*'))) {
                    i++;
                }
                add(start, CPPElementTypes.IGNORED_TOKEN);
            }
        }
        return i;
    }

    /** An identifier or keyword; or the prefix of a string or character literal (L, u, U, u8, R, ...). */
    private int literalPrefixOrIdentifier(int i, boolean inDirective) {
        int start = i;
        int j = i;
        // The whole word is read first; only then is it checked whether a quote follows it
        // directly.
        while (j < bufferEnd && (Character.isJavaIdentifierPart(at(j)) && at(j) != '$')) {
            j++;
        }
        String word = buffer.subSequence(start, j).toString();
        if (at(j) == '"' || at(j) == '\'') {
            // R marks a raw string only before '"'. For R'a' the prefix "R" is rejected, so R is
            // an identifier and 'a' a character literal.
            boolean raw = word.endsWith("R") && at(j) == '"';
            String prefix = raw ? word.substring(0, word.length() - 1) : word;
            // An empty prefix arises only from a lone raw "R". Any other word before a quote, such
            // as x"..", is an identifier, and the quote is lexed on the next pass.
            if (prefix.isEmpty() || prefix.equals("L") || prefix.equals("u") || prefix.equals("U") || prefix.equals("u8")) {
                if (raw) {
                    return rawString(start, j + 1);
                }
                if (at(j) == '"') {
                    // Passing start makes the opening token cover prefix and quote, e.g. u8" as
                    // one STRING_LITERAL.
                    return string(start, j + 1, CPPElementTypes.STRING_LITERAL, CPPElementTypes.STRING_CONTENT, '"');
                }
                // Only L makes WIDE_CHAR_LITERAL; u'x', U'x' and u8'x' are CHAR_LITERAL. The
                // closing quote gets the same type.
                return string(start, j + 1, prefix.equals("L") ? CPPElementTypes.WIDE_CHAR_LITERAL
                    : CPPElementTypes.CHAR_LITERAL, CPPElementTypes.CHAR_CONTENT, '\'');
            }
        }
        IElementType keyword = KEYWORDS.get(word);
        // In C a C++-only keyword is demoted to an identifier token.
        if (keyword != null && cLanguage && CPP_ONLY_KEYWORDS.contains(word)) {
            keyword = null;
        }
        if (keyword != null) {
            add(start, keyword);
        } else {
            // In "#define N 1" the N is IDENTIFIER, the same word in code is IDENT.
            add(start, inDirective ? CPPElementTypes.IDENTIFIER : CPPElementTypes.IDENT);
        }
        return j;
    }

    /**
     * A quoted literal: the opening quote (with its prefix) is the literal token, then runs of
     * content and escape sequences, then the closing quote. A literal ends at the line's end when
     * it is not closed.
     */
    private int string(int start, int contentStart, IElementType quoteType, IElementType contentType, char quote) {
        add(start, quoteType);
        int i = contentStart;
        // -1 means no content run is pending. A run is flushed as one token before each escape, at
        // the closing quote or at the line's end.
        int runStart = -1;
        while (i < bufferEnd) {
            char c = at(i);
            if (c == quote) {
                if (runStart >= 0) {
                    add(runStart, contentType);
                }
                add(i, quoteType);
                return i + 1;
            }
            // An unclosed literal stops before the line break, which tokenize() then lexes as a
            // line break, or as PP_EOL inside a directive.
            if (c == '\n' || c == '\r') {
                break;
            }
            if (c == '\\') {
                if (runStart >= 0) {
                    add(runStart, contentType);
                    runStart = -1;
                }
                int end = escape(i);
                // For example, "\q" gives a two-character INVALID_ESCAPE_SEQUENCE.
                add(i, end > 0 ? CPPElementTypes.ESCAPE_SEQUENCE : CPPElementTypes.INVALID_ESCAPE_SEQUENCE);
                // The clamp covers a backslash that is the last character of the range.
                i = end > 0 ? end : Math.min(i + 2, bufferEnd);
                continue;
            }
            if (runStart < 0) {
                runStart = i;
            }
            i++;
        }
        if (runStart >= 0) {
            add(runStart, contentType);
        }
        return i;
    }

    /** The end of the escape sequence at i, or -1 when it is not a valid one. */
    private int escape(int i) {
        char c = at(i + 1);
        // A backslash followed by '\n' is valid, so the literal goes on over the next line.
        if ("'\"?\\abfnrtv\n".indexOf(c) >= 0 && c != '\0') {
            return i + 2;
        }
        // One to three octal digits: "\101" ends at i + 4, and in "\1234" the '4' becomes content.
        if (c >= '0' && c <= '7') {
            int j = i + 1;
            while (j < i + 4 && at(j) >= '0' && at(j) <= '7') {
                j++;
            }
            return j;
        }
        if (c == 'x') {
            int j = i + 2;
            while (Character.digit(at(j), 16) >= 0) {
                j++;
            }
            // Any count of hex digits, but at least one; a bare "\x" is invalid.
            return j > i + 2 ? j : -1;
        }
        if (c == 'u' || c == 'U') {
            int digits = c == 'u' ? 4 : 8;
            for (int k = 0; k < digits; k++) {
                if (Character.digit(at(i + 2 + k), 16) < 0) {
                    return -1;
                }
            }
            return i + 2 + digits;
        }
        return -1;
    }

    /** A raw string R"delim( ... )delim": its opening and closing parts and the content between. */
    private int rawString(int start, int afterQuote) {
        int open = afterQuote;
        // The delimiter may hold at most 16 characters before '('. For R"xy(a)xy" it is "xy".
        while (open < bufferEnd && at(open) != '(' && at(open) != '\n' && open - afterQuote < 16) {
            open++;
        }
        // Without a '(' only prefix and quote become RAW_STRING_LITERAL, and scanning resumes
        // after the quote as ordinary code.
        if (at(open) != '(') {
            add(start, CPPElementTypes.RAW_STRING_LITERAL);
            return afterQuote;
        }
        String delimiter = buffer.subSequence(afterQuote, open).toString();
        // The opening token spans prefix, quote, delimiter and '(', because the next token starts
        // at contentStart.
        add(start, CPPElementTypes.RAW_STRING_LITERAL);
        int contentStart = open + 1;
        // The content may hold line breaks and unescaped quotes; only ')' plus the delimiter plus
        // '"' ends it.
        int close = indexOf(")" + delimiter + "\"", contentStart);
        if (close < 0) {
            // An unclosed raw string makes the rest of the range content.
            if (contentStart < bufferEnd) {
                add(contentStart, CPPElementTypes.RAW_STRING_CONTENT);
            }
            return bufferEnd;
        }
        // R"()" adds no content token.
        if (close > contentStart) {
            add(contentStart, CPPElementTypes.RAW_STRING_CONTENT);
        }
        add(close, CPPElementTypes.RAW_STRING_LITERAL);
        // Skips ')', the delimiter and '"'. For R"xy(a)xy" that is close + 4.
        return close + delimiter.length() + 2;
    }

    /** A number with its suffix: hex, binary, octal or decimal integer, or a (hex) floating literal. */
    private int number(int i) {
        int start = i;
        IElementType type;
        if (at(i) == '0' && (at(i + 1) == 'x' || at(i + 1) == 'X')) {
            i += 2;
            // Digit separators are accepted among hex digits but not after the '.'.
            while (Character.digit(at(i), 16) >= 0 || at(i) == '\'') {
                i++;
            }
            boolean isFloat = false;
            // A fraction alone makes a hex float, as in 0x1.8 or 0x1.8p3.
            if (at(i) == '.') {
                isFloat = true;
                i++;
                while (Character.digit(at(i), 16) >= 0) {
                    i++;
                }
            }
            if (at(i) == 'p' || at(i) == 'P') {
                isFloat = true;
                i = exponent(i);
            }
            type = isFloat ? CPPElementTypes.FLOAT_HEX_LITERAL : CPPElementTypes.HEX_LITERAL;
        } else if (at(i) == '0' && (at(i + 1) == 'b' || at(i + 1) == 'B')) {
            i += 2;
            while (at(i) == '0' || at(i) == '1' || at(i) == '\'') {
                i++;
            }
            type = CPPElementTypes.BINARY_LITERAL;
        } else {
            // A separator counts only before a digit: 1'000 is one literal, while in "1'" the
            // quote is left for a character literal.
            while (Character.isDigit(at(i)) || at(i) == '\'' && Character.isDigit(at(i + 1))) {
                i++;
            }
            boolean isFloat = false;
            if (at(i) == '.') {
                isFloat = true;
                i++;
                while (Character.isDigit(at(i))) {
                    i++;
                }
            }
            // An exponent marker makes the literal a float even without digits, as in "1e".
            if (at(i) == 'e' || at(i) == 'E') {
                isFloat = true;
                i = exponent(i);
            }
            if (isFloat) {
                type = CPPElementTypes.FLOAT_LITERAL;
            } else if (at(start) == '0' && i - start > 1) {
                type = CPPElementTypes.OCTAL_LITERAL;
            } else {
                type = CPPElementTypes.DECIMAL_LITERAL;
            }
        }
        // Suffixes such as u, l, ll, f and user-defined ones belong to the literal.
        while (Character.isLetterOrDigit(at(i)) || at(i) == '_') {
            i++;
        }
        // The type was chosen before the suffix was read, so "10f" is DECIMAL_LITERAL while "1.0f"
        // is FLOAT_LITERAL.
        add(start, type);
        return i;
    }

    private int exponent(int i) {
        // Skips the 'e' or 'p' and an optional sign; digits are optional, so "1e+" keeps the '+'
        // in the literal.
        i++;
        if (at(i) == '+' || at(i) == '-') {
            i++;
        }
        while (Character.isDigit(at(i))) {
            i++;
        }
        return i;
    }
}
