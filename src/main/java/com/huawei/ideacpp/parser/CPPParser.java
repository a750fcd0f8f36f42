/*
 * parse sets the language from the root type and wraps directives that come before the first
 * token. It then runs one Grammar over a CPPPPBuilder wrapped around the platform builder, and
 * closes the root marker over everything. Grammar is a recursive-descent parser: each method opens
 * PsiBuilder markers and closes them with a CPPElementTypes type, reports errors where they occur
 * and resynchronizes through recover. Where the grammar is ambiguous it probes ahead with a marker
 * and rolls back. For the whole parse it accumulates type and template names, a stack of enclosing
 * class names, the last class name and a pending '>>' offset.
 */
package com.huawei.ideacpp.parser;

import static com.huawei.ideacpp.psi.CPPElementTypes.*;

import com.huawei.ideacpp.builder.CPPPPBuilder;
import com.huawei.ideacpp.language.CurrentLanguage;
import com.huawei.ideacpp.psi.CPPPartialElementType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * The recursive-descent parser of C, C++ and CCE. Preprocessor directives are wrapped by
 * CPPPPBuilder while the lexer advances, so the grammar below never sees them.
 * <p>
 * Declarations and expressions are told apart the way a compiler would, with the type names the
 * file declared before the point: a statement starting with a known type, a keyword of a type or
 * a name followed by a name is a declaration. "a * b;" with an unknown "a" is kept ambiguous
 * (AMBIGUOUS_BLOCK_ITEM), for the PSI to decide once it can resolve "a".
 */
public class CPPParser implements PsiParser {
    /**
     * The tokens that can end a directive; the wrapping loop below stops at one and then advances
     * over it, so the end token lands inside the PP_DIRECTIVE node.
     */
    static final TokenSet PP_END = TokenSet.create(PP_EOL, PP_ELSE, PP_ENDIF);

    /**
     * Tokens that name a type by themselves. Unlike named types they may repeat within one
     * specifier list, so "unsigned long int" yields three BUILTIN_TYPE leaves. The lookaheads take
     * any of them after '(' or at the start of a statement as proof of a type.
     */
    static final TokenSet BUILTIN_TYPES = TokenSet.create(VOID_KEYWORD, BOOL_KEYWORD, CHAR_KEYWORD, CHAR8_T, CHAR16_T,
        CHAR32_T, WCHAR_T, SHORT_KEYWORD, INT_KEYWORD, LONG_KEYWORD, SIGNED_KEYWORD, UNSIGNED_KEYWORD, FLOAT_KEYWORD,
        DOUBLE_KEYWORD, INT8_T, INT16_T, INT32_T, INT64_T, UINT8_T, UINT16_T, UINT32_T, UINT64_T, COMPLEX);

    /**
     * Wrapped as STORAGE_CLASS_SPECIFIER leaves; declarationAhead treats a statement that starts
     * with one as a declaration, and isTypeNameStart accepts one after a name as proof that the
     * name is a type.
     */
    static final TokenSet STORAGE_CLASSES = TokenSet.create(TYPEDEF, STATIC, EXTERN, MUTABLE, REGISTER, THREAD_LOCAL);

    /**
     * Wrapped as FUNCTION_SPECIFIER leaves; like storage classes they may appear anywhere among
     * the declaration specifiers, in any number.
     */
    static final TokenSet FUNCTION_SPECIFIERS = TokenSet.create(INLINE, VIRTUAL, EXPLICIT, NORETURN);

    /**
     * Also read inside pointer operators and after parameter lists; a qualifier right after an
     * unknown name, as in "T const x", is enough for declarationAhead to call the statement a
     * declaration.
     */
    static final TokenSet TYPE_QUALIFIERS = TokenSet.create(CONST_KEYWORD, VOLATILE_KEYWORD, RESTRICT_KEYWORD);

    /**
     * Consumed among the declaration specifiers with no node of their own, though each still sets
     * the flag that keeps the DECLARATION_SPECIFIERS node.
     */
    static final TokenSet OTHER_DECL_SPECIFIERS = TokenSet.create(FRIEND, CONSTEXPR, CONSTEVAL, CONSTINIT);

    /**
     * Each of these starts classSpecifier; 'enum' is tested separately wherever a class key is
     * tested, because it goes to enumSpecifier.
     */
    static final TokenSet CLASS_KEYS = TokenSet.create(STRUCT, CLASS, UNION);

    /**
     * Read only as a member label such as "public:" and inside a base specifier.
     */
    static final TokenSet ACCESS = TokenSet.create(PUBLIC, PROTECTED, PRIVATE);

    /**
     * primary turns these into INTEGER_CONSTANT, and castAhead accepts one after "(name)" as the
     * operand of a cast.
     */
    static final TokenSet INTEGER_LITERALS = TokenSet.create(DECIMAL_LITERAL, HEX_LITERAL, OCTAL_LITERAL,
        BINARY_LITERAL);

    /**
     * Wrapped as FLOAT_CONSTANT by primary; castAhead treats them like the integer literals.
     */
    static final TokenSet FLOAT_LITERALS = TokenSet.create(FLOAT_LITERAL, FLOAT_HEX_LITERAL);

    /**
     * The token kinds stringLiteral steps over between an opening quote token and the closing
     * token of the same kind.
     */
    static final TokenSet STRING_PARTS = TokenSet.create(STRING_LITERAL, STRING_CONTENT, ESCAPE_SEQUENCE,
        INVALID_ESCAPE_SEQUENCE, RAW_STRING_LITERAL, RAW_STRING_CONTENT);

    static final TokenSet CHAR_PARTS = TokenSet.create(CHAR_LITERAL, WIDE_CHAR_LITERAL, CHAR_CONTENT, ESCAPE_SEQUENCE,
        INVALID_ESCAPE_SEQUENCE);

    /**
     * The operators that make an operator name out of one token after 'operator'. "()", "[]",
     * "new[]" and "delete[]" take two or three tokens and are matched before this set is
     * consulted.
     */
    static final TokenSet OPERATOR_TOKENS = TokenSet.create(PLUS, MINUS, STAR, DIV, PERCENT, CARET, AMPERSAND, PIPE,
        TILDE, NOT, ASSIGN, LT, GT, PLUS_ASSIGN, MINUS_ASSIGN, STAR_ASSIGN, DIV_ASSIGN, MOD_ASSIGN, XOR_ASSIGN,
        AND_ASSIGN, OR_ASSIGN, LEFT_SHIFT, RIGHT_SHIFT, LEFT_SHIFT_ASSIGN, RIGHT_SHIFT_ASSIGN, EQ, NOT_EQ, LE, GE,
        LOGICAL_AND, LOGICAL_OR, INCREMENT, DECREMENT, COMMA, ARROW, NEW, DELETE);

    /**
     * Builds the whole tree for one file. The root marker is opened before any token is consumed,
     * so leading directives and skipped tokens become children of the file node.
     */
    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        // The language must be set before the Grammar is made, because its constructor decides
        // between C and the other languages from CurrentLanguage; a root of another type leaves
        // the language that was set before.
        if (root instanceof CPPPartialElementType) {
            CurrentLanguage.setLanguage(((CPPPartialElementType) root).getLanguageName());
        }
        PsiBuilder.Marker file = builder.mark();
        // Leading directives are handled on the plain builder, before the CPPPPBuilder wrapper is
        // created on the next line.
        wrapLeadingDirectives(builder);
        new Grammar(new CPPPPBuilder(builder)).translationUnit();
        file.done(root);
        // getTreeBuilt may be called only once the root marker is done, which is why done(root)
        // comes first.
        return builder.getTreeBuilt();
    }

    /**
     * CPPPPBuilder wraps the directives that follow a token; those before the first token are
     * wrapped here the same way.
     */
    private static void wrapLeadingDirectives(PsiBuilder builder) {
        // One PP_DIRECTIVE node per directive, for as long as CPPPPBuilder.atDirective reports one
        // at the builder.
        while (CPPPPBuilder.atDirective(builder)) {
            PsiBuilder.Marker marker = builder.mark();
            // At eof the inner loop ends without an end token, and the node then closes over
            // whatever was read.
            while (!builder.eof() && !PP_END.contains(builder.getTokenType())) {
                builder.advanceLexer();
            }
            // Takes the PP_EOL, PP_ELSE or PP_ENDIF token itself into the directive node.
            builder.advanceLexer();
            marker.done(PP_DIRECTIVE);
        }
        // IGNORED_TOKEN tokens after the directives are stepped over with no node, so the grammar
        // starts at a real token.
        while (builder.getTokenType() == IGNORED_TOKEN) {
            builder.advanceLexer();
        }
    }

    /** One parse: the builder and the type names seen so far. */
    static final class Grammar {
        /**
         * The CPPPPBuilder made by parse; every marker, lookahead and rollback below goes through
         * it.
         */
        private final PsiBuilder builder;

        /**
         * Names learned to be types: class and enum names, type template parameters and alias
         * names. Names are only ever added and never removed, so a name declared in one scope
         * stays a type for the rest of the file.
         */
        private final Set<String> typeNames = new HashSet<>();

        /**
         * Names that take template arguments: class templates and template template parameters.
         * nameSegment treats a '<' after one of these as opening arguments even inside an
         * expression.
         */
        private final Set<String> templateNames = new HashSet<>();

        /** The names of the classes being parsed, innermost first: their constructors have no type. */
        private final Deque<String> classNames = new ArrayDeque<>();

        /**
         * False only when the current language is exactly "C". It gates namespaces, templates,
         * using, template ids, lambdas, range-for, condition declarations and braced lists as
         * expressions.
         */
        private final boolean cpp;

        Grammar(PsiBuilder builder) {
            this.builder = builder;
            // Read once; the field is final, so the Grammar keeps this choice for the whole parse.
            this.cpp = !"C".equals(CurrentLanguage.getLanguage());
        }

        // ---- tokens

        private IElementType tt() {
            return builder.getTokenType();
        }

        private boolean at(IElementType type) {
            return builder.getTokenType() == type;
        }

        private boolean at(TokenSet types) {
            return types.contains(builder.getTokenType());
        }

        /**
         * la(0) is the current token and la(1) the next one. It peeks without moving the builder,
         * unlike the probe methods, which advance and then roll back.
         */
        private IElementType la(int steps) {
            return builder.lookAhead(steps);
        }

        private void advance() {
            builder.advanceLexer();
        }

        /**
         * Never reports an error; optional tokens go through here, required ones through expect.
         */
        private boolean consume(IElementType type) {
            if (at(type)) {
                advance();
                return true;
            }
            return false;
        }

        /**
         * On a miss the error is placed at the current token, which is not consumed, so the caller
         * carries on with it; the false result lets callers skip whatever depended on that token.
         */
        private boolean expect(IElementType type, String what) {
            if (consume(type)) {
                return true;
            }
            builder.error(what + " expected");
            return false;
        }

        /**
         * Wraps exactly one token of any kind; callers test the token kind first.
         */
        private void leaf(IElementType wrapper) {
            PsiBuilder.Marker m = builder.mark();
            advance();
            m.done(wrapper);
        }

        /**
         * The IDENTIFIER node is closed even when the name is missing, and then holds only the
         * error from expect.
         */
        private void identifier() {
            PsiBuilder.Marker m = builder.mark();
            expect(IDENT, "Identifier");
            m.done(IDENTIFIER);
        }

        /** Skips to the end of a broken construct: past the next ';' or to a '}' that closes it. */
        private void recover(String message, boolean stopAtBrace) {
            // The error node spans every token skipped. It is empty when recovery stops at once,
            // as at eof or before a '}' when stopAtBrace is set.
            PsiBuilder.Marker error = builder.mark();
            // depth counts brackets of all three kinds opened since recovery began, and ';' ends
            // recovery only at depth 0. So "f(a; b);" is skipped whole: '(' takes depth to 1, the
            // inner ';' is passed over, ')' brings it back to 0, and the last ';' ends the skip.
            int depth = 0;
            while (!builder.eof()) {
                if (at(LBRACE) || at(LPAREN) || at(LBRACKET)) {
                    depth++;
                } else if (at(RBRACE) || at(RPAREN) || at(RBRACKET)) {
                    // A closer with nothing open belongs to an outer construct. A '}' stops
                    // recovery when stopAtBrace is set, so the enclosing block can close on it;
                    // any other stray closer is consumed, and continue skips the shared advance
                    // below because the builder has already moved.
                    if (depth == 0) {
                        if (at(RBRACE) && stopAtBrace) {
                            break;
                        }
                        advance();
                        continue;
                    }
                    depth--;
                    // Without stopAtBrace, a '}' that closes the last open bracket also ends the
                    // construct, taking the body of a broken definition with it.
                    if (depth == 0 && at(RBRACE) && !stopAtBrace) {
                        advance();
                        break;
                    }
                } else if (at(SEMICOLON) && depth == 0) {
                    // The ';' goes into the error node, so parsing resumes after it.
                    advance();
                    break;
                }
                advance();
            }
            error.error(message);
        }

        // ---- declarations

        void translationUnit() {
            // Runs to eof; each declaration call consumes at least one token because of its
            // progress guard, so the loop always ends.
            while (!builder.eof()) {
                // A '}' at file level is wrapped as its own error and skipped here; passed to
                // declaration, it would only get the general "Declaration expected".
                if (at(RBRACE)) {
                    PsiBuilder.Marker error = builder.mark();
                    advance();
                    error.error("Unmatched '}'");
                    continue;
                }
                declaration(false);
            }
        }

        private void declarationSeq() {
            // Stops before '}' and leaves it to the caller's expect, so a namespace or linkage
            // body ends at its own brace.
            while (!builder.eof() && !at(RBRACE)) {
                declaration(false);
            }
        }

        /** A declaration at file or namespace level, or a member of a class when inClass. */
        private void declaration(boolean inClass) {
            // Recorded for the no-progress guard at the end.
            int start = builder.getCurrentOffset();
            // A lone ';' at file, namespace or class level.
            if (at(SEMICOLON)) {
                leaf(EMPTY_DECLARATION);
            } else if (cpp && at(NAMESPACE) || cpp && at(INLINE) && la(1) == NAMESPACE) {
                namespace();
            } else if (at(EXTERN) && la(1) == STRING_LITERAL && cpp) {
                // Only 'extern' followed by a string literal, as in extern "C"; a plain 'extern'
                // is a storage class among the specifiers.
                linkage();
            } else if (cpp && at(TEMPLATE)) {
                // inClass is passed through to the declaration inside the template, so member
                // templates are parsed as members.
                template(inClass);
            } else if (cpp && at(USING)) {
                using();
            } else if (at(STATIC_ASSERT)) {
                staticAssert();
            } else if (at(ASM)) {
                asm();
            } else if (!inClass && at(IDENT) && la(1) == LPAREN && macroCallAhead()) {
                // A macro used as a declaration: "DECLARE_THING(a, b);".
                PsiBuilder.Marker m = builder.mark();
                identifier();
                // macroCallAhead has already checked that the parentheses balance and that a ';'
                // follows, so the advance after them takes that ';'.
                balanced(LPAREN, RPAREN);
                advance();
                m.done(MACROISH_DECLARATION);
            } else if (inClass && at(ACCESS) && la(1) == COLON) {
                // In a class, "public:" becomes a STRUCT_ACCESS_SPECIFIER holding an
                // ACCESS_SPECIFIER leaf and the ':'.
                PsiBuilder.Marker m = builder.mark();
                leaf(ACCESS_SPECIFIER);
                advance();
                m.done(STRUCT_ACCESS_SPECIFIER);
            } else {
                // Everything else: plain declarations, function definitions and, in a class,
                // member declarations and constructors.
                simpleOrFunctionDeclaration(inClass);
            }
            // Each branch above can stop without consuming anything, for instance when recovery
            // halts before a '}'. Taking one token as an error here keeps every caller's loop
            // moving.
            if (builder.getCurrentOffset() == start && !builder.eof()) {
                // No progress: the token can't start a declaration.
                PsiBuilder.Marker error = builder.mark();
                advance();
                error.error("Declaration expected");
            }
        }

        private void namespace() {
            PsiBuilder.Marker m = builder.mark();
            // 'inline' is optional; the advance after it takes 'namespace'.
            consume(INLINE);
            advance();
            // Attributes may sit between the keyword and the name.
            attributes();
            // A namespace alias, "namespace fs = a::b;": the alias name and '=' are stepped over
            // with no node, then the target is wrapped.
            if (at(IDENT) && la(1) == ASSIGN) {
                advance();
                advance();
                PsiBuilder.Marker spec = builder.mark();
                qualifiedNameParts(false);
                spec.done(QUALIFIED_NAMESPACE_SPECIFIER);
                expect(SEMICOLON, "';'");
                m.done(NAMESPACE_ALIAS_DEFINITION);
                return;
            }
            // Nested names, as in "namespace a::b {", give one IDENTIFIER per segment; an
            // anonymous namespace has none and goes straight to the brace.
            while (at(IDENT)) {
                identifier();
                if (!consume(DOUBLE_COLON)) {
                    break;
                }
            }
            // Without a '{' the body is not parsed at all; the node still closes, so the error
            // stays inside it.
            if (expect(LBRACE, "'{'")) {
                declarationSeq();
                expect(RBRACE, "'}'");
            }
            m.done(NAMESPACE_DEFINITION);
        }

        private void linkage() {
            PsiBuilder.Marker m = builder.mark();
            // Past 'extern'; the string literal that declaration checked for comes next.
            advance();
            stringLiteral();
            // A braced block of declarations, or exactly one declaration, as in extern "C" int
            // f(int);.
            if (consume(LBRACE)) {
                declarationSeq();
                expect(RBRACE, "'}'");
            } else {
                declaration(false);
            }
            m.done(LINKAGE_SPECIFICATION);
        }

        private void template(boolean inClass) {
            PsiBuilder.Marker m = builder.mark();
            // Past 'template'.
            advance();
            // 'template' with no '<' after it starts an explicit instantiation, which wraps the
            // declaration that follows.
            if (!at(LT)) {
                // An explicit instantiation: "template class X<int>;".
                declaration(inClass);
                m.done(EXPLICIT_INSTANTIATION);
                return;
            }
            // The two advances take the "<>" of an explicit specialization, which has no parameter
            // list node.
            if (la(1) == GT) {
                advance();
                advance();
                declaration(inClass);
                m.done(EXPLICIT_SPECIALIZATION);
                return;
            }
            templateParameterList();
            // Checked before declaration moves the builder: only a declaration that starts with a
            // class key can make a class template.
            boolean isClass = at(CLASS_KEYS);
            // Cleared so that a name left over from an earlier class is not taken for this
            // declaration when it declares no class.
            lastClassName = null;
            declaration(inClass);
            // Example: after "template<class T> struct Box {...};" the name Box is in
            // templateNames, so a later "Box<int>" in an expression parses as a template id.
            if (isClass && lastClassName != null) {
                // The class name is a template name from here on.
                templateNames.add(lastClassName);
            }
            m.done(TEMPLATE_DECLARATION);
        }

        /**
         * The name that classSpecifier recorded last; template reads it right after parsing its
         * declaration. It lives outside the builder, so marker rollbacks leave it unchanged.
         */
        private String lastClassName;

        /** '<' parameters '>'; the brackets belong to the enclosing node, the list holds the parameters. */
        private void templateParameterList() {
            // Steps over '<' before the list marker opens, so the brackets stay in the enclosing
            // TEMPLATE_DECLARATION.
            advance();
            PsiBuilder.Marker m = builder.mark();
            // The CurrentLanguage state set here covers only the list: enterState comes before,
            // and leaveState runs in finally, so the state is restored even if parsing throws.
            CurrentLanguage.enterState();
            CurrentLanguage.setInTemplateParsing(true);
            try {
                // Stops before '>' or '>>', or after a parameter that has no ',' after it.
                while (!builder.eof() && !at(GT) && !at(RIGHT_SHIFT)) {
                    templateParameter();
                    if (!consume(COMMA)) {
                        break;
                    }
                }
            } finally {
                CurrentLanguage.leaveState();
            }
            m.done(TEMPLATE_PARAMETER_LIST);
            expect(GT, "'>'");
        }

        private void templateParameter() {
            PsiBuilder.Marker m = builder.mark();
            // 'typename' or 'class' starts a type parameter only before a name, '...', ',', '>' or
            // '='. "typename T::type v" fails this test and becomes a non-type parameter through
            // parameterDeclaration.
            if ((at(TYPENAME) || at(CLASS)) && (la(1) == IDENT || la(1) == ELLIPSIS || la(1) == COMMA
                || la(1) == GT || la(1) == ASSIGN)) {
                PsiBuilder.Marker type = builder.mark();
                advance();
                consume(ELLIPSIS);
                if (at(IDENT)) {
                    // The parameter name becomes a type name, so a later "T* p;" in the template
                    // reads as a declaration, not a multiplication.
                    typeNames.add(builder.getTokenText());
                    advance();
                }
                if (consume(ASSIGN)) {
                    // A default type, as in "class T = int".
                    typeId();
                }
                type.done(TYPE_PARAMETER);
            } else if (at(TEMPLATE)) {
                // A template template parameter, "template<class> class C": its own list is parsed
                // recursively, and C goes into both name sets so that "C<int>" and "C x" both
                // parse as types.
                PsiBuilder.Marker type = builder.mark();
                advance();
                if (at(LT)) {
                    templateParameterList();
                }
                if (at(CLASS) || at(TYPENAME)) {
                    advance();
                }
                consume(ELLIPSIS);
                if (at(IDENT)) {
                    templateNames.add(builder.getTokenText());
                    typeNames.add(builder.getTokenText());
                    advance();
                }
                if (consume(ASSIGN)) {
                    // Its default is a template name, parsed as an id expression.
                    idExpression();
                }
                type.done(TYPE_PARAMETER);
            } else {
                // Anything else is a non-type parameter such as "int N = 3".
                parameterDeclaration();
            }
            m.done(TEMPLATE_PARAMETER);
        }

        private void using() {
            PsiBuilder.Marker m = builder.mark();
            // Past 'using'.
            advance();
            if (consume(NAMESPACE)) {
                qualifiedNameParts(false);
                expect(SEMICOLON, "';'");
                m.done(USING_DIRECTIVE);
                return;
            }
            // An alias, "using V = vector<int>;". The name is added to typeNames before the type
            // is parsed, so it is a type for everything after it.
            if (at(IDENT) && la(1) == ASSIGN) {
                typeNames.add(builder.getTokenText());
                identifier();
                advance();
                typeId();
                expect(SEMICOLON, "';'");
                m.done(ALIAS_DECLARATION);
                return;
            }
            // What remains is a using declaration, "using typename A::b;" or "using A::b;".
            consume(TYPENAME);
            idExpression();
            expect(SEMICOLON, "';'");
            m.done(USING_DECLARATION);
        }

        private void staticAssert() {
            PsiBuilder.Marker m = builder.mark();
            // Past 'static_assert'. The message after ',' is optional, and a missing '(' skips the
            // arguments but still expects the ';'.
            advance();
            if (expect(LPAREN, "'('")) {
                assignmentExpression();
                if (consume(COMMA)) {
                    stringLiteral();
                }
                expect(RPAREN, "')'");
            }
            expect(SEMICOLON, "';'");
            m.done(STATIC_ASSERT_DECLARATION);
        }

        private void asm() {
            PsiBuilder.Marker m = builder.mark();
            advance();
            // Qualifiers after 'asm' may come in any order; the operands in parentheses are
            // skipped as a balanced run with no inner nodes.
            while (at(VOLATILE_KEYWORD) || at(INLINE) || at(GOTO)) {
                advance();
            }
            if (at(LPAREN)) {
                balanced(LPAREN, RPAREN);
            }
            expect(SEMICOLON, "';'");
            m.done(ASM_DEFINITION);
        }

        /** "NAME( ... );" with a name of no known type. */
        private boolean macroCallAhead() {
            // A known type is never a macro: with "Foo(x);" and Foo a type, the declaration path
            // is tried instead.
            if (typeNames.contains(builder.getTokenText())) {
                return false;
            }
            // The probe is always rolled back, so the builder ends where it started whatever the
            // answer. The result is true only when the parentheses close and ';' comes next, as in
            // "FOO(a, b);".
            PsiBuilder.Marker probe = builder.mark();
            try {
                advance();
                balanced(LPAREN, RPAREN);
                return at(SEMICOLON);
            } finally {
                probe.rollbackTo();
            }
        }

        /** Skips a bracketed run of tokens, brackets of every kind nested inside it. */
        private void balanced(IElementType open, IElementType close) {
            // Only the given open and close kinds change depth; tokens of other kinds are stepped
            // over. Called at an opening token, it consumes everything through the closer that
            // brings depth back to 0. For "(a(b))" depth goes 1, 2, 1, 0. At eof it returns with
            // the run unclosed.
            int depth = 0;
            while (!builder.eof()) {
                if (at(open)) {
                    depth++;
                } else if (at(close)) {
                    depth--;
                    if (depth == 0) {
                        advance();
                        return;
                    }
                }
                advance();
            }
        }

        /**
         * A function definition when a body follows the declarator; otherwise a simple
         * declaration (a struct declaration in a class).
         */
        private void simpleOrFunctionDeclaration(boolean inClass) {
            // The outer marker becomes FUNCTION_DEFINITION, SIMPLE_DECLARATION or
            // STRUCT_DECLARATION. It is rolled back entirely when nothing here can start a
            // declaration.
            PsiBuilder.Marker m = builder.mark();
            attributes();
            boolean hasSpecifiers = declarationSpecifiers(inClass);
            // Specifiers alone, as in "struct S { ... };" or the forward declaration "class C;".
            if (at(SEMICOLON)) {
                advance();
                m.done(inClass ? STRUCT_DECLARATION : SIMPLE_DECLARATION);
                return;
            }
            // The function-definition path is tried first, on a separate marker. "int f(int a) {"
            // keeps it, while "int f(int a);" rolls it back, undoing the FUNCTION_DECLARATOR nodes
            // so the same tokens are parsed again as a declarator list.
            PsiBuilder.Marker attempt = builder.mark();
            if (functionDeclarator() && afterFunctionDeclarator()) {
                attempt.drop();
                functionBody();
                m.done(FUNCTION_DEFINITION);
                return;
            }
            attempt.rollbackTo();
            // With no specifiers and no token that can start a declarator, the outer marker is
            // rolled back, attributes included, and the tokens go into a BOGUS_DECLARATION
            // instead.
            if (!hasSpecifiers && !startsDeclarator()) {
                m.rollbackTo();
                recoverDeclaration();
                return;
            }
            declaratorList(inClass);
            // A missing ';' is reported, but the declaration node still closes.
            if (!consume(SEMICOLON)) {
                builder.error("';' expected");
            }
            m.done(inClass ? STRUCT_DECLARATION : SIMPLE_DECLARATION);
        }

        private void recoverDeclaration() {
            // recover runs with stopAtBrace, so a '}' is left for the enclosing body; the
            // BOGUS_DECLARATION may then hold an empty error.
            PsiBuilder.Marker m = builder.mark();
            recover("Declaration expected", true);
            m.done(BOGUS_DECLARATION);
        }

        private boolean startsDeclarator() {
            // The tokens a declarator can begin with: a name, '::', a pointer or reference, a
            // parenthesized declarator, a destructor name or an operator name.
            return at(IDENT) || at(DOUBLE_COLON) || at(STAR) || at(AMPERSAND) || at(LOGICAL_AND) || at(LPAREN)
                || at(TILDE) || at(OPERATOR_KEYWORD);
        }

        /** After a function declarator: virt-specifiers, then a body, a constructor initializer or try. */
        private boolean afterFunctionDeclarator() {
            // Peeks only: i counts the 'override' and 'final' tokens, and the token after them
            // decides. "void f() override {" has la(0) override and la(1) '{', so the result is
            // true; "void f() override;" gives false.
            int i = 0;
            while (la(i) == OVERRIDE || la(i) == FINAL) {
                i++;
            }
            IElementType next = la(i);
            // ':' begins a constructor's member initializers and 'try' a function try block; both
            // lead to a body.
            return next == LBRACE || next == COLON || next == TRY_KEYWORD;
        }

        private void functionBody() {
            // These tokens were only looked at by afterFunctionDeclarator; they are consumed here,
            // outside any node.
            while (at(OVERRIDE) || at(FINAL)) {
                advance();
            }
            // For "A() try : x(1) {} catch (...) {}" the steps run in order: 'try', the
            // initializer clause, the body, then every handler. Handlers are read only when 'try'
            // was present.
            boolean isTry = consume(TRY_KEYWORD);
            if (at(COLON)) {
                memInitializerClause();
            }
            compoundStatement();
            if (isTry) {
                while (at(CATCH_KEYWORD)) {
                    catchHandler();
                }
            }
        }

        private void memInitializerClause() {
            PsiBuilder.Marker m = builder.mark();
            // Past ':'. The do-while reads one MEM_INITIALIZER per comma-separated item: a target,
            // then its braced or parenthesized arguments, then an optional '...'.
            advance();
            do {
                PsiBuilder.Marker init = builder.mark();
                PsiBuilder.Marker target = builder.mark();
                classOrDecltype();
                target.done(MEM_INITIALIZER_TARGET);
                if (at(LBRACE)) {
                    bracedInitList();
                } else if (expect(LPAREN, "'('")) {
                    // Empty parentheses, as in "x()", get no arguments parsed.
                    if (!at(RPAREN)) {
                        expressionList();
                    }
                    expect(RPAREN, "')'");
                }
                consume(ELLIPSIS);
                init.done(MEM_INITIALIZER);
            } while (consume(COMMA));
            m.done(MEM_INITIALIZER_CLAUSE);
        }

        private void classOrDecltype() {
            PsiBuilder.Marker m = builder.mark();
            // The target is either decltype(...) or a class name that may be qualified and
            // templated; qualifiedNameParts(true) opens template arguments at any '<'.
            if (at(DECLTYPE)) {
                decltypeSpecifier();
            } else {
                qualifiedNameParts(true);
            }
            m.done(CLASS_OR_DECLTYPE);
        }

        /**
         * The declaration specifiers, wrapped in DECLARATION_SPECIFIERS; false when there are none.
         */
        private boolean declarationSpecifiers(boolean inClass) {
            // any becomes true after each recognized specifier and decides whether the node is
            // kept. sawType lets in one named, class, enum, typename or decltype type; after that
            // a name ends the specifiers and is left for the declarator, so in "A b;" A is the
            // type and b the name.
            PsiBuilder.Marker m = builder.mark();
            boolean any = false;
            boolean sawType = false;
            while (true) {
                if (at(STORAGE_CLASSES)) {
                    leaf(STORAGE_CLASS_SPECIFIER);
                } else if (at(FUNCTION_SPECIFIERS)) {
                    leaf(FUNCTION_SPECIFIER);
                } else if (at(TYPE_QUALIFIERS)) {
                    leaf(TYPE_QUALIFIER);
                } else if (at(OTHER_DECL_SPECIFIERS)) {
                    // Consumed with no leaf of its own.
                    advance();
                } else if (at(BUILTIN_TYPES)) {
                    leaf(BUILTIN_TYPE);
                    sawType = true;
                } else if (at(AUTO_KEYWORD)) {
                    // 'auto' is wrapped as a DECLTYPE_SPECIFIER leaf, as it is in typeId,
                    // typeSpecifiers and trailingReturnType.
                    leaf(DECLTYPE_SPECIFIER);
                    sawType = true;
                } else if (at(DECLTYPE) && !sawType) {
                    decltypeSpecifier();
                    sawType = true;
                } else if (at(CLASS_KEYS) && !sawType) {
                    classSpecifier();
                    sawType = true;
                } else if (at(ENUM) && !sawType) {
                    enumSpecifier();
                    sawType = true;
                } else if (at(TYPENAME) && !sawType) {
                    PsiBuilder.Marker t = builder.mark();
                    advance();
                    qualifiedNameParts(true);
                    t.done(TYPENAME_SPECIFIER);
                    sawType = true;
                } else if (at(LBRACKET) && la(1) == LBRACKET || at(ALIGNAS)) {
                    // Attributes and alignas among the specifiers, wrapped as one sequence.
                    attributes();
                } else if (!sawType && (at(IDENT) || at(DOUBLE_COLON)) && isTypeNameStart(inClass)) {
                    namedType();
                    sawType = true;
                } else {
                    break;
                }
                any = true;
            }
            // With no specifier the marker is dropped, so no empty DECLARATION_SPECIFIERS node
            // appears.
            if (any) {
                m.done(DECLARATION_SPECIFIERS);
            } else {
                m.drop();
            }
            return any;
        }

        /**
         * Whether the name at the builder is a type in declaration specifiers: not the name of a
         * constructor, and followed by what can follow a type.
         */
        private boolean isTypeNameStart(boolean inClass) {
            // Runs entirely inside a probe that is rolled back in finally, so the builder does not
            // move.
            PsiBuilder.Marker probe = builder.mark();
            try {
                // first is the text of the first token, which is "::" for a name that starts with
                // '::'; only the ';' follower test below consults it.
                String first = builder.getTokenText();
                String last = null;
                String previous = null;
                // Walks the segments of a qualified name, keeping the last two names in last and
                // previous so that "A::A(" can be recognized.
                consume(DOUBLE_COLON);
                while (at(IDENT)) {
                    previous = last;
                    last = builder.getTokenText();
                    advance();
                    // Template arguments after a name are parsed speculatively; if they fail, as
                    // in "a < b", the name is not a type. On success the probe sits after the '>'.
                    if (at(LT) && !templateArgumentsProbe()) {
                        return false;
                    }
                    // The walk stops at a name with no '::' after it, or before "::~" and
                    // "::operator", which belong to a declarator name.
                    if (!at(DOUBLE_COLON) || la(1) == TILDE || la(1) == OPERATOR_KEYWORD) {
                        break;
                    }
                    advance();
                }
                // No name was found, for instance "::" followed by something else.
                if (last == null) {
                    return false;
                }
                // A constructor: "A(" inside class A, or "A::A(" outside it. Inside a class without
                // a name, a name that is not a type takes the class's place.
                if (at(LPAREN) && (inClass && (last.equals(classNames.peek())
                    || "".equals(classNames.peek()) && !typeNames.contains(last)) || last.equals(previous))) {
                    // Inside class Box, "Box(int);" ends here, and so does "Box::Box(" anywhere,
                    // so the name goes to the declarator as a constructor. In a class without a
                    // name, a name not known as a type before '(' ends here too.
                    return false;
                }
                // A '::' still ahead means "::~" or "::operator" followed, as in "A::~A()", so the
                // whole qualified name belongs to the declarator.
                if (at(DOUBLE_COLON)) {
                    return false;
                }
                IElementType next = tt();
                // What may follow a type: a declarator start, a qualifier or specifier, an
                // attribute, '...', or a token that ends an unnamed parameter or template
                // argument. ';' counts only for a known name, so "Foo;" is a declaration only when
                // Foo is a type; ':' counts only in a class.
                return next == IDENT || next == STAR || next == AMPERSAND || next == LOGICAL_AND || next == LPAREN
                    || next == OPERATOR_KEYWORD || next == SEMICOLON && typeNames.contains(first)
                    || at(TYPE_QUALIFIERS) || at(STORAGE_CLASSES) || at(FUNCTION_SPECIFIERS) || next == DOUBLE_COLON
                    || next == LBRACKET && la(1) == LBRACKET || next == ELLIPSIS || next == COLON && inClass
                    || next == COMMA || next == RPAREN || next == GT || next == ASSIGN;
            } finally {
                probe.rollbackTo();
            }
        }

        /** Whether template arguments can be parsed at the '<'; the builder moves past them when so. */
        private boolean templateArgumentsProbe() {
            // Unlike the other probes, this one leaves the builder past the arguments on success;
            // templateArgumentList rolls itself back to the '<' on failure. Only the caller's own
            // probe restores the position.
            PsiBuilder.Marker m = builder.mark();
            boolean ok = templateArgumentList(false);
            m.drop();
            return ok;
        }

        private void namedType() {
            PsiBuilder.Marker m = builder.mark();
            qualifiedNameParts(true);
            m.done(NAMED_TYPE);
        }

        private void decltypeSpecifier() {
            PsiBuilder.Marker m = builder.mark();
            // Past 'decltype'. "decltype(auto)" takes the keyword; anything else is parsed as an
            // expression.
            advance();
            if (expect(LPAREN, "'('")) {
                if (!consume(AUTO_KEYWORD)) {
                    expression();
                }
                expect(RPAREN, "')'");
            }
            m.done(DECLTYPE_SPECIFIER);
        }

        /**
         * The segments of a qualified name, each an IDENTIFIER, a SIMPLE_TEMPLATE_ID or (in an id
         * expression) a DESTRUCTOR_ID or OPERATOR_FUNCTION_ID, separated by '::'. With inType, a
         * '<' after a name always opens template arguments.
         */
        private int qualifiedNameParts(boolean inType) {
            // Returns how many segments were parsed; looksLikeTypeInArgument uses the count to
            // tell a qualified name from a plain one.
            int segments = 0;
            // A leading '::' names the global scope and is not counted as a segment.
            consume(DOUBLE_COLON);
            while (true) {
                // The 'template' disambiguator, as in "A::template B<int>", is consumed before any
                // segment.
                consume(TEMPLATE);
                if (at(IDENT)) {
                    nameSegment(inType);
                    segments++;
                } else if (at(TILDE) && la(1) == IDENT) {
                    PsiBuilder.Marker d = builder.mark();
                    advance();
                    advance();
                    d.done(DESTRUCTOR_ID);
                    segments++;
                    break;
                } else if (at(OPERATOR_KEYWORD)) {
                    operatorFunctionId();
                    segments++;
                    break;
                } else {
                    // Only a name with no segment at all is an error; after "A::template" with no
                    // name the loop just stops.
                    if (segments == 0) {
                        builder.error("Name expected");
                    }
                    break;
                }
                // '::' is consumed only when a segment can follow it. Before '*', as in "A::*", it
                // is left unconsumed whether or not inType is set, so pointerOperator can take it.
                if (at(DOUBLE_COLON) && (la(1) == IDENT || la(1) == TILDE || la(1) == OPERATOR_KEYWORD
                    || la(1) == TEMPLATE || la(1) == STAR && !inType)) {
                    if (la(1) == STAR) {
                        break;
                    }
                    advance();
                } else {
                    break;
                }
            }
            return segments;
        }

        private void nameSegment(boolean inType) {
            String name = builder.getTokenText();
            // '<' opens arguments only in C++, and only when the name is in a type, is a known
            // template, or is used like a call such as "f<int>(x)". In C the '<' is always a
            // comparison.
            if (cpp && la(1) == LT && (inType || templateNames.contains(name) || templateCallAhead())) {
                PsiBuilder.Marker m = builder.mark();
                // TEMPLATE_NAME wraps the name alone; SIMPLE_TEMPLATE_ID wraps it together with
                // its arguments.
                PsiBuilder.Marker tn = builder.mark();
                advance();
                tn.done(TEMPLATE_NAME);
                if (templateArgumentList(true)) {
                    m.done(SIMPLE_TEMPLATE_ID);
                    return;
                }
                // If the arguments fail, both markers are undone and the name is read again as a
                // plain identifier, which leaves '<' for the expression parser.
                m.rollbackTo();
            }
            identifier();
        }

        /** In an expression, "name<...>" is a template when '(', '::' or '{' follows the '>'. */
        private boolean templateCallAhead() {
            // A probe from the name: after the arguments, only '(', '::' or '{' makes this a
            // template. "x < 3;" parses 3 as an argument but meets ';' instead of '>', so it
            // fails, while "max<int>(a, b)" passes.
            PsiBuilder.Marker probe = builder.mark();
            try {
                advance();
                if (!templateArgumentList(false)) {
                    return false;
                }
                return at(LPAREN) || at(DOUBLE_COLON) || at(LBRACE);
            } finally {
                probe.rollbackTo();
            }
        }

        /**
         * The offset of a ">>" that a nested argument list ended at without taking it: the list
         * around it takes it, as its own closing bracket.
         */
        private int pendingDoubleClose = -1;

        /**
         * '<' arguments '>'; false (without a node) when they don't parse. The brackets belong to
         * the enclosing template id, the list node holds the arguments. In "A<B<C>>" the ">>"
         * closes both lists and belongs to the outer template id.
         */
        private boolean templateArgumentList(boolean build) {
            // Not at '<': no arguments, and nothing is consumed.
            if (!at(LT)) {
                return false;
            }
            PsiBuilder.Marker whole = builder.mark();
            // Past '<'. The marker m opened after it becomes the list node, so the brackets stay
            // in the enclosing template id.
            advance();
            PsiBuilder.Marker m = builder.mark();
            // Reset on entry to every list; a nested list may set it again before this one reaches
            // its end.
            pendingDoubleClose = -1;
            // The template-parsing state in CurrentLanguage covers only the arguments and is
            // restored in finally.
            CurrentLanguage.enterState();
            CurrentLanguage.setInTemplateParsing(true);
            try {
                while (!builder.eof() && !at(GT) && !at(RIGHT_SHIFT)) {
                    // One failing argument undoes the whole list back to before '<', so the caller
                    // sees the builder as it was.
                    if (!templateArgument()) {
                        m.drop();
                        whole.rollbackTo();
                        return false;
                    }
                    if (!consume(COMMA)) {
                        break;
                    }
                }
            } finally {
                CurrentLanguage.leaveState();
            }
            // Without build the argument nodes remain but no TEMPLATE_ARGUMENT_LIST wraps them;
            // every caller that passes false does so inside a probe that is rolled back.
            if (build) {
                m.done(TEMPLATE_ARGUMENT_LIST);
            } else {
                m.drop();
            }
            if (at(GT)) {
                advance();
            } else if (at(RIGHT_SHIFT)) {
                // Trace for "A<B<C>>": the inner list meets '>>', finds no pending offset, stores
                // this one and returns true without consuming. The outer list then stops at the
                // same '>>', finds its offset pending, clears it and consumes the token. A '>>'
                // that no outer list takes stays unconsumed.
                int offset = builder.getCurrentOffset();
                if (pendingDoubleClose == offset) {
                    // A nested list ended at this ">>" and left it to this one.
                    pendingDoubleClose = -1;
                    advance();
                } else {
                    pendingDoubleClose = offset;
                }
            } else {
                // No closing bracket, as at ';' or eof: the list fails and the builder goes back
                // to the '<'. In "a < b;" the argument b parses but ';' follows, so the '<' stays
                // a comparison.
                whole.rollbackTo();
                return false;
            }
            whole.drop();
            return true;
        }

        private boolean templateArgument() {
            PsiBuilder.Marker m = builder.mark();
            // start is used below to reject an argument that consumed nothing.
            int start = builder.getCurrentOffset();
            PsiBuilder.Marker type = builder.mark();
            // A type is tried first, on its own marker: "int*" in "A<int*>" parses as a type that
            // ends at '>'. If typeIdProbe fails, that attempt is undone and an expression is
            // parsed instead, in which '>' ends the expression rather than comparing.
            if (typeIdProbe()) {
                type.drop();
            } else {
                type.rollbackTo();
                if (!conditionalExpression(true)) {
                    m.rollbackTo();
                    return false;
                }
            }
            consume(ELLIPSIS);
            // Even a successful parse must have moved the builder, or the list loop would make no
            // progress.
            if (builder.getCurrentOffset() == start) {
                m.rollbackTo();
                return false;
            }
            m.done(TEMPLATE_ARGUMENT);
            return true;
        }

        /** A type id that ends where a template argument ends. */
        private boolean typeIdProbe() {
            // Keywords that can start a type always lead to typeId; a name does so only when
            // looksLikeTypeInArgument says it reads as a type. For "A<N + 1>" the name N is upper
            // case, but '+' follows it, so the argument is an expression.
            if (!(at(BUILTIN_TYPES) || at(TYPE_QUALIFIERS) || at(CLASS_KEYS) || at(ENUM) || at(TYPENAME)
                || at(DECLTYPE) || at(AUTO_KEYWORD) || (at(IDENT) || at(DOUBLE_COLON)) && looksLikeTypeInArgument())) {
                return false;
            }
            typeId();
            // The type counts only if it ends where an argument can end. In "A<unsigned(3)>"
            // typeId stops at '(', so the attempt is undone and the argument is parsed as a
            // functional cast.
            return at(COMMA) || at(GT) || at(RIGHT_SHIFT) || at(ELLIPSIS);
        }

        private boolean looksLikeTypeInArgument() {
            PsiBuilder.Marker probe = builder.mark();
            try {
                String first = builder.getTokenText();
                int start = builder.getCurrentOffset();
                int segments = qualifiedNameParts(true);
                // known: the first name is a type or template the parser has already met.
                boolean known = typeNames.contains(first) || templateNames.contains(first);
                // A qualified or templated name, an upper-case one or a known type is a type here.
                boolean typeLike = known || isUpperCaseName(first) || segments > 1
                    || builder.getCurrentOffset() - start > first.length() + 1;
                // Example: in "A<vec<int>>" the first name "vec" has length 3, and after
                // "vec<int>" the builder is 8 characters further on, more than 3 + 1, so the name
                // is type-like and counts before ',', '>', '>>' or '...'. An unknown name followed
                // by '*' or '&' at an argument end also counts, and a known name before '(' reads
                // as a function type.
                return at(STAR) && (la(1) == COMMA || la(1) == GT || la(1) == STAR || la(1) == CONST_KEYWORD)
                    || at(AMPERSAND) && (la(1) == COMMA || la(1) == GT) || at(LPAREN) && known
                    || typeLike && (at(COMMA) || at(GT) || at(RIGHT_SHIFT) || at(ELLIPSIS));
            } finally {
                probe.rollbackTo();
            }
        }

        private static boolean isUpperCaseName(String name) {
            // False for null or empty text; otherwise only the first character is checked.
            return name != null && !name.isEmpty() && Character.isUpperCase(name.charAt(0));
        }

        private void operatorFunctionId() {
            PsiBuilder.Marker m = builder.mark();
            // Past 'operator'. The branches below are tried in order: "()" and "[]", "new[]" and
            // "delete[]", a one-token operator, a literal operator, and otherwise a conversion
            // type.
            advance();
            if (at(LPAREN) && la(1) == RPAREN || at(LBRACKET) && la(1) == RBRACKET) {
                advance();
                advance();
                m.done(OPERATOR_FUNCTION_ID);
            } else if ((at(NEW) || at(DELETE)) && la(1) == LBRACKET) {
                advance();
                advance();
                expect(RBRACKET, "']'");
                m.done(OPERATOR_FUNCTION_ID);
            } else if (at(OPERATOR_TOKENS)) {
                advance();
                m.done(OPERATOR_FUNCTION_ID);
            } else if (at(STRING_LITERAL)) {
                // A literal operator: the string literal, then an optional suffix name.
                stringLiteral();
                consume(IDENT);
                m.done(LITERAL_OPERATOR_ID);
            } else {
                // A conversion function: "operator const char*".
                declarationSpecifiers(false);
                // Any run of '*', '&' and '&&' after the conversion type becomes POINTER_OPERATOR
                // nodes.
                while (at(STAR) || at(AMPERSAND) || at(LOGICAL_AND)) {
                    pointerOperator();
                }
                m.done(CONVERSION_FUNCTION_ID);
            }
        }

        private void classSpecifier() {
            PsiBuilder.Marker m = builder.mark();
            // Decided by a probe before any token is consumed: a class with a body becomes a
            // STRUCT_SPECIFIER, otherwise an ELABORATED_TYPE_SPECIFIER such as the one in "struct
            // S *p".
            boolean isStructSpecifier = classHasBody();
            advance();
            attributes();
            String name = null;
            // name ends up as the last segment of "A::B". Template arguments are parsed only for a
            // definition such as "struct Box<int> {...}"; an elaborated name gets plain
            // identifiers.
            while (at(IDENT)) {
                name = builder.getTokenText();
                if (la(1) == LT && isStructSpecifier) {
                    nameSegment(true);
                } else {
                    identifier();
                }
                if (!consume(DOUBLE_COLON)) {
                    break;
                }
            }
            if (name != null) {
                // Even a mere mention such as "struct S *p;" makes S a type name from here on, so
                // a later "S *q;" declares instead of multiplying.
                typeNames.add(name);
                lastClassName = name;
            }
            if (!isStructSpecifier) {
                m.done(ELABORATED_TYPE_SPECIFIER);
                return;
            }
            // 'final' after the name, then an optional base clause, before the body.
            consume(FINAL);
            if (at(COLON)) {
                baseClause();
            }
            // The name is pushed so isTypeNameStart and unary can recognize constructors and
            // destructors. An unnamed class pushes "", and the finally pops it on every path, so
            // the stack always matches the nesting.
            classNames.push(name == null ? "" : name);
            try {
                PsiBuilder.Marker body = builder.mark();
                // The body node is closed even when a brace is missing; members go through
                // declaration(true), which handles access labels and member declarators.
                expect(LBRACE, "'{'");
                while (!builder.eof() && !at(RBRACE)) {
                    declaration(true);
                }
                expect(RBRACE, "'}'");
                body.done(STRUCT_BODY);
            } finally {
                classNames.pop();
            }
            // Set again after the body, because a nested class inside it overwrote the field.
            lastClassName = name;
            m.done(STRUCT_SPECIFIER);
        }

        /** Whether the class key at the builder starts a definition, with a body. */
        private boolean classHasBody() {
            // A rolled-back probe that skips the key, the attributes, the name segments with any
            // template arguments, and then 'final'.
            PsiBuilder.Marker probe = builder.mark();
            try {
                advance();
                attributes();
                while (at(IDENT) || at(DOUBLE_COLON)) {
                    advance();
                    if (at(LT)) {
                        balancedAngles();
                    }
                }
                consume(FINAL);
                // A '{' or the single ':' of a base clause means a definition; "struct A *p" and a
                // bare "struct A;" do not.
                return at(LBRACE) || at(COLON) && la(1) != COLON;
            } finally {
                probe.rollbackTo();
            }
        }

        private void balancedAngles() {
            // Counts '<' up and '>' down, with '>>' counting as two. It stops before ';' or '{',
            // and after the token that brings depth to 0 or below. For "<B<C>>" the count runs 1,
            // 2, then 0 at '>>', which is consumed.
            int depth = 0;
            while (!builder.eof()) {
                if (at(LT)) {
                    depth++;
                } else if (at(GT)) {
                    depth--;
                } else if (at(RIGHT_SHIFT)) {
                    depth -= 2;
                } else if (at(SEMICOLON) || at(LBRACE)) {
                    return;
                }
                advance();
                if (depth <= 0) {
                    return;
                }
            }
        }

        private void baseClause() {
            PsiBuilder.Marker m = builder.mark();
            // Past ':'. Each comma-separated BASE_SPECIFIER may hold attributes, 'virtual' before
            // or after the access label, the class name and '...'.
            advance();
            do {
                PsiBuilder.Marker base = builder.mark();
                attributes();
                consume(VIRTUAL);
                if (at(ACCESS)) {
                    leaf(ACCESS_SPECIFIER);
                }
                consume(VIRTUAL);
                classOrDecltype();
                consume(ELLIPSIS);
                base.done(BASE_SPECIFIER);
            } while (consume(COMMA));
            m.done(BASE_CLAUSE);
        }

        private void enumSpecifier() {
            PsiBuilder.Marker m = builder.mark();
            // The probe skips 'enum', an optional 'class' or 'struct', and the name tokens, then
            // rolls back; a '{' or a single ':' after them means an enum with a body or a base.
            PsiBuilder.Marker probe = builder.mark();
            advance();
            consume(CLASS);
            consume(STRUCT);
            while (at(IDENT) || at(DOUBLE_COLON)) {
                advance();
            }
            boolean hasBody = at(LBRACE) || at(COLON) && la(1) != COLON;
            probe.rollbackTo();
            advance();
            consume(CLASS);
            consume(STRUCT);
            attributes();
            // Each name segment becomes a type name, so "E *p;" after "enum E {...};" declares.
            while (at(IDENT)) {
                typeNames.add(builder.getTokenText());
                identifier();
                if (!consume(DOUBLE_COLON)) {
                    break;
                }
            }
            // Without a body or base, as in "enum E x;", it is only an elaborated type.
            if (!hasBody) {
                m.done(ELABORATED_TYPE_SPECIFIER);
                return;
            }
            // The underlying type, as in "enum E : unsigned char".
            if (at(COLON)) {
                PsiBuilder.Marker base = builder.mark();
                advance();
                typeSpecifierSeq();
                base.done(ENUM_BASE);
            }
            if (consume(LBRACE)) {
                // Each enumerator is a name, its attributes and an optional value. A trailing
                // comma is allowed because the loop then meets '}' instead of a name.
                while (at(IDENT)) {
                    PsiBuilder.Marker e = builder.mark();
                    identifier();
                    attributes();
                    if (consume(ASSIGN)) {
                        // A conditional expression rather than an assignment, so a ',' ends the
                        // value.
                        conditionalExpression(false);
                    }
                    e.done(ENUMERATOR);
                    if (!consume(COMMA)) {
                        break;
                    }
                }
                expect(RBRACE, "'}'");
            }
            m.done(ENUM_SPECIFIER);
        }

        /** The type specifiers of an enum base or a conversion, without a node of their own. */
        private void typeSpecifierSeq() {
            // Builtins and qualifiers may repeat, but a named type ends the sequence at once:
            // "const unsigned int" gives three leaves, "const Foo" a qualifier leaf and a
            // NAMED_TYPE.
            while (true) {
                if (at(BUILTIN_TYPES)) {
                    leaf(BUILTIN_TYPE);
                } else if (at(TYPE_QUALIFIERS)) {
                    leaf(TYPE_QUALIFIER);
                } else if (at(IDENT) || at(DOUBLE_COLON)) {
                    namedType();
                    return;
                } else {
                    return;
                }
            }
        }

        private void attributes() {
            // No node at all when no attribute or alignas starts here.
            if (!(at(LBRACKET) && la(1) == LBRACKET || at(ALIGNAS))) {
                return;
            }
            PsiBuilder.Marker seq = builder.mark();
            while (at(LBRACKET) && la(1) == LBRACKET || at(ALIGNAS)) {
                // alignas with its parenthesized argument becomes an ALIGNMENT_SPECIFIER; the loop
                // then looks for more.
                if (at(ALIGNAS)) {
                    PsiBuilder.Marker a = builder.mark();
                    advance();
                    if (at(LPAREN)) {
                        balanced(LPAREN, RPAREN);
                    }
                    a.done(ALIGNMENT_SPECIFIER);
                    continue;
                }
                PsiBuilder.Marker spec = builder.mark();
                // The two '[' come as separate tokens, as do the two ']' expected at the end.
                advance();
                advance();
                while (!builder.eof() && !at(RBRACKET)) {
                    PsiBuilder.Marker attr = builder.mark();
                    PsiBuilder.Marker token = builder.mark();
                    // The attribute name starts with the first token, of any kind except ',' or
                    // '(' and not at eof; "::name" pairs then extend it, as in "gnu::unused".
                    if (at(IDENT) || tt() != null && !at(COMMA) && !at(LPAREN)) {
                        advance();
                    }
                    while (at(DOUBLE_COLON) && la(1) == IDENT) {
                        advance();
                        advance();
                    }
                    token.done(ATTRIBUTE_TOKEN);
                    // Arguments in parentheses are handed to BalancedTokenSeqParser, after which
                    // ')' is expected.
                    if (at(LPAREN)) {
                        PsiBuilder.Marker clause = builder.mark();
                        advance();
                        new BalancedTokenSeqParser(builder).parse();
                        expect(RPAREN, "')'");
                        clause.done(ATTRIBUTE_ARGUMENT_CLAUSE);
                    }
                    attr.done(ATTRIBUTE);
                    // Attributes are comma-separated; an empty "[[]]" skips the loop.
                    if (!consume(COMMA)) {
                        break;
                    }
                }
                expect(RBRACKET, "']'");
                expect(RBRACKET, "']'");
                spec.done(ATTRIBUTE_SPECIFIER);
            }
            seq.done(ATTRIBUTE_SPECIFIER_SEQ);
        }

        private void declaratorList(boolean inClass) {
            // Outside a class the declarators are grouped in an INIT_DECLARATOR_LIST; in a class
            // each STRUCT_DECLARATOR sits directly under the STRUCT_DECLARATION.
            PsiBuilder.Marker list = inClass ? null : builder.mark();
            do {
                PsiBuilder.Marker d = builder.mark();
                declarator();
                // 'override' and 'final' after a member function declarator, as in "void f()
                // override;".
                while (at(OVERRIDE) || at(FINAL)) {
                    advance();
                }
                // A bit-field width, as in "unsigned x : 3", is read only in a class.
                if (inClass && consume(COLON)) {
                    conditionalExpression(false);
                }
                initializer(inClass);
                d.done(inClass ? STRUCT_DECLARATOR : INIT_DECLARATOR);
            } while (consume(COMMA));
            if (list != null) {
                list.done(INIT_DECLARATOR_LIST);
            }
        }

        private void initializer(boolean inClass) {
            // '= default' and '= delete' are taken as a single keyword only when ';' follows; any
            // other '=' reads a braced list or an assignment expression.
            if (consume(ASSIGN)) {
                if (at(LBRACE)) {
                    bracedInitList();
                } else if ((at(DEFAULT) || at(DELETE)) && la(1) == SEMICOLON) {
                    advance();
                } else {
                    assignmentExpression();
                }
            } else if (at(LBRACE)) {
                // Direct list initialization, as in "int x{1};".
                bracedInitList();
            } else if (at(LPAREN)) {
                // "T x(1, 2)": the arguments of the constructor.
                PsiBuilder.Marker args = builder.mark();
                advance();
                if (!at(RPAREN)) {
                    initializerList();
                }
                expect(RPAREN, "')'");
                args.done(ARGUMENT_LIST);
            }
        }

        private void initializerList() {
            // Each item is a braced list or an assignment expression, with an optional '...'. A
            // trailing ',' before '}' or ')' is consumed and ends the list.
            PsiBuilder.Marker m = builder.mark();
            do {
                if (at(LBRACE)) {
                    bracedInitList();
                } else {
                    assignmentExpression();
                }
                consume(ELLIPSIS);
            } while (consume(COMMA) && !at(RBRACE) && !at(RPAREN));
            m.done(INITIALIZER_LIST);
        }

        private void bracedInitList() {
            PsiBuilder.Marker m = builder.mark();
            // Past '{'.
            advance();
            while (!builder.eof() && !at(RBRACE)) {
                // ".x =" counts as a designator only with a name and '=' after the dot; '[' starts
                // one only in C, since in C++ it would begin a lambda. The designator tokens get
                // no node of their own.
                if (at(DOT) && la(1) == IDENT && la(2) == ASSIGN || at(LBRACKET) && !cpp) {
                    // A designator: ".x = 1" or "[2] = 3".
                    if (at(DOT)) {
                        advance();
                        advance();
                    } else {
                        balanced(LBRACKET, RBRACKET);
                    }
                    // The '=' after an array designator is optional here.
                    consume(ASSIGN);
                }
                if (at(LBRACE)) {
                    bracedInitList();
                } else {
                    // An element that consumes nothing is handed to recover, which stops before
                    // '}' so the final expect can still close the list.
                    int start = builder.getCurrentOffset();
                    assignmentExpression();
                    if (builder.getCurrentOffset() == start) {
                        recover("Expression expected", true);
                        break;
                    }
                }
                consume(ELLIPSIS);
                // Elements are comma-separated; after a trailing ',' the loop meets '}' and ends.
                if (!consume(COMMA)) {
                    break;
                }
            }
            expect(RBRACE, "'}'");
            m.done(BRACED_INIT_LIST);
        }

        /** A declarator: pointer operators around a direct declarator. */
        private void declarator() {
            // Each pointer operator wraps the rest of the declarator. "* const * p" gives a
            // POINTER_DECLARATOR holding the first operator and a second POINTER_DECLARATOR, whose
            // inner declarator is the DIRECT_DECLARATOR for p.
            if (at(STAR) || at(AMPERSAND) || at(LOGICAL_AND) || isMemberPointerAhead()) {
                PsiBuilder.Marker m = builder.mark();
                pointerOperator();
                declarator();
                m.done(POINTER_DECLARATOR);
                return;
            }
            directDeclarator();
        }

        private boolean isMemberPointerAhead() {
            if (!(at(IDENT) || at(DOUBLE_COLON))) {
                return false;
            }
            // i counts the run of names and '::' from the current token. The run must hold at
            // least two tokens, end in '::' and be followed by '*'. For "A::*p", la(0) is A, la(1)
            // '::' and la(2) '*', so i is 2 and the test passes.
            int i = 0;
            while (la(i) == IDENT || la(i) == DOUBLE_COLON) {
                i++;
            }
            return i > 1 && la(i - 1) == DOUBLE_COLON && la(i) == STAR;
        }

        private void pointerOperator() {
            PsiBuilder.Marker m = builder.mark();
            // The class path of a member pointer; qualifiedNameParts leaves the '::' before '*',
            // which is consumed right after.
            if (at(IDENT) || at(DOUBLE_COLON)) {
                qualifiedNameParts(true);
                consume(DOUBLE_COLON);
            }
            // Takes the '*', '&' or '&&' itself; attributes and cv qualifiers may follow, as in "*
            // const".
            advance();
            attributes();
            while (at(TYPE_QUALIFIERS)) {
                leaf(TYPE_QUALIFIER);
            }
            m.done(POINTER_OPERATOR);
        }

        private void directDeclarator() {
            PsiBuilder.Marker m = builder.mark();
            // A parenthesized declarator, as in "(*fp)(int)"; the suffixes after the ')' apply to
            // it.
            if (at(LPAREN) && nestedDeclaratorAhead()) {
                advance();
                declarator();
                expect(RPAREN, "')'");
            } else if (at(IDENT) || at(DOUBLE_COLON) || at(TILDE) || at(OPERATOR_KEYWORD)) {
                consume(ELLIPSIS);
                idExpression();
            } else if (at(ELLIPSIS)) {
                // A pack, "...args", or a bare '...'.
                advance();
                if (at(IDENT)) {
                    idExpression();
                }
            }
            // The node is closed even when no name was found, which leaves an unnamed declarator
            // with only its suffixes.
            attributes();
            declaratorSuffixes();
            m.done(DIRECT_DECLARATOR);
        }

        private boolean nestedDeclaratorAhead() {
            // The token after '(' decides: a pointer, a reference, another '(' or '~' always means
            // a nested declarator.
            IElementType next = la(1);
            if (next == STAR || next == AMPERSAND || next == LOGICAL_AND || next == LPAREN || next == TILDE) {
                return true;
            }
            if (next == IDENT || next == DOUBLE_COLON) {
                // For a name, i skips the run of names and '::' after the '('. A ')' right after
                // the run, as in "(x)", or a '*' right after a trailing '::', as in "(A::*pm)",
                // marks a nested declarator.
                int i = 1;
                while (la(i) == IDENT || la(i) == DOUBLE_COLON) {
                    i++;
                }
                return la(i) == RPAREN && !typeNames.contains(builder.getTokenText()) || la(i) == STAR
                    && la(i - 1) == DOUBLE_COLON;
            }
            return false;
        }

        private void declaratorSuffixes() {
            while (true) {
                // An array suffix, "[10]" or C's "[static 10]", but not "[[", which opens an
                // attribute.
                if (at(LBRACKET) && la(1) != LBRACKET) {
                    PsiBuilder.Marker a = builder.mark();
                    advance();
                    if (!at(RBRACKET)) {
                        while (at(STATIC) || at(TYPE_QUALIFIERS)) {
                            advance();
                        }
                        if (!at(RBRACKET)) {
                            expression();
                        }
                    }
                    expect(RBRACKET, "']'");
                    a.done(DIRECT_DECLARATOR_ARRAY);
                } else if (at(LPAREN)) {
                    // The loop reads suffixes in any number and order, so "a[2][3]" and
                    // "f(int)(char)" both parse.
                    parametersAndQualifiers();
                } else if (at(ARROW)) {
                    trailingReturnType();
                } else {
                    return;
                }
            }
        }

        /** "( parameters ) cv ref noexcept": the part of a function declarator after its name. */
        private void parametersAndQualifiers() {
            PsiBuilder.Marker m = builder.mark();
            // Past '('. After ')' come cv qualifiers, then at most one '&' or '&&', then
            // 'noexcept' or 'throw' with any parentheses skipped unparsed, then attributes.
            advance();
            parameterTypeList();
            expect(RPAREN, "')'");
            while (at(TYPE_QUALIFIERS)) {
                leaf(TYPE_QUALIFIER);
            }
            if (at(AMPERSAND) || at(LOGICAL_AND)) {
                advance();
            }
            if (at(NOEXCEPT) || at(THROW)) {
                PsiBuilder.Marker n = builder.mark();
                advance();
                if (at(LPAREN)) {
                    balanced(LPAREN, RPAREN);
                }
                n.done(NOEXCEPT_SPECIFICATION);
            }
            attributes();
            m.done(PARAMETERS_AND_QUALIFIERS);
        }

        private void parameterTypeList() {
            PsiBuilder.Marker m = builder.mark();
            // No PARAMETER_LIST for "()" or "(...)". In "(int, ...)" the loop stops at '...',
            // which is consumed outside the list but inside the PARAMETER_TYPE_LIST.
            if (!at(RPAREN) && !at(ELLIPSIS)) {
                PsiBuilder.Marker list = builder.mark();
                do {
                    if (at(ELLIPSIS)) {
                        break;
                    }
                    parameterDeclaration();
                } while (consume(COMMA));
                list.done(PARAMETER_LIST);
            }
            consume(ELLIPSIS);
            m.done(PARAMETER_TYPE_LIST);
        }

        private void parameterDeclaration() {
            PsiBuilder.Marker m = builder.mark();
            // Attributes and declaration specifiers without class context, then a declarator, an
            // abstract declarator or neither; "int" alone is an unnamed parameter.
            attributes();
            declarationSpecifiers(false);
            if (at(STAR) || at(AMPERSAND) || at(LOGICAL_AND) || at(IDENT) || at(ELLIPSIS)
                || at(LPAREN) && nestedDeclaratorAhead() || isMemberPointerAhead()) {
                // For tokens that can start either kind, abstractDeclaratorAhead settles it: "int
                // *" gets an abstract declarator, "int *p" a named one.
                if (abstractDeclaratorAhead()) {
                    abstractDeclarator();
                } else {
                    declarator();
                }
            } else if (at(LBRACKET) || at(LPAREN)) {
                // A '[' or a '(' that does not open a nested declarator starts an abstract one, as
                // in "int[]" or "void (int)".
                abstractDeclarator();
            }
            // A default argument, either an expression or a braced list.
            if (consume(ASSIGN)) {
                if (at(LBRACE)) {
                    bracedInitList();
                } else {
                    assignmentExpression();
                }
            }
            m.done(PARAMETER_DECLARATION);
        }

        /** Pointer operators with no name after them: "int *" or "char (*)[3]". */
        private boolean abstractDeclaratorAhead() {
            int i = 0;
            // Peeks past pointers, references and cv qualifiers from the current token. For "*
            // const ," i becomes 2 and the next token is ',', so the result is true; a name after
            // them gives false.
            while (la(i) == STAR || la(i) == AMPERSAND || la(i) == LOGICAL_AND || TYPE_QUALIFIERS.contains(la(i))) {
                i++;
            }
            IElementType next = la(i);
            return next == COMMA || next == RPAREN || next == GT || next == ASSIGN || next == LBRACKET
                || next == LPAREN && la(i + 1) == STAR && la(i + 2) == RPAREN;
        }

        private void abstractDeclarator() {
            PsiBuilder.Marker m = builder.mark();
            pointerAbstractOrDirect();
            m.done(ABSTRACT_DECLARATOR);
        }

        private void pointerAbstractOrDirect() {
            // Recurses like declarator: each pointer operator wraps what follows it in a
            // POINTER_ABSTRACT_DECLARATOR, and the innermost part may be array or parameter
            // suffixes.
            if (at(STAR) || at(AMPERSAND) || at(LOGICAL_AND)) {
                PsiBuilder.Marker p = builder.mark();
                pointerOperator();
                if (at(STAR) || at(AMPERSAND) || at(LOGICAL_AND)) {
                    pointerAbstractOrDirect();
                } else if (at(LBRACKET) || at(LPAREN)) {
                    directAbstractDeclarator();
                }
                p.done(POINTER_ABSTRACT_DECLARATOR);
            } else if (at(LBRACKET) || at(LPAREN)) {
                directAbstractDeclarator();
            }
        }

        private void directAbstractDeclarator() {
            PsiBuilder.Marker m = builder.mark();
            // A parenthesized inner abstract declarator, "(*)" or "(&)"; its suffixes follow the
            // ')'.
            if (at(LPAREN) && (la(1) == STAR || la(1) == AMPERSAND)) {
                advance();
                abstractDeclarator();
                expect(RPAREN, "')'");
            }
            // Then array suffixes and parameter lists, in any number.
            while (true) {
                if (at(LBRACKET)) {
                    PsiBuilder.Marker a = builder.mark();
                    advance();
                    if (!at(RBRACKET)) {
                        expression();
                    }
                    expect(RBRACKET, "']'");
                    a.done(DIRECT_ABSTRACT_DECLARATOR_ARRAY);
                } else if (at(LPAREN)) {
                    parametersAndQualifiers();
                } else {
                    break;
                }
            }
            m.done(DIRECT_ABSTRACT_DECLARATOR);
        }

        private void trailingReturnType() {
            PsiBuilder.Marker m = builder.mark();
            // Past '->'. Builtins, qualifiers, decltype, auto and names are collected into the
            // TRAILING_TYPE_SPECIFIER_SEQ, then an abstract declarator is read for '*', '&', '&&'
            // or '['.
            advance();
            PsiBuilder.Marker seq = builder.mark();
            while (true) {
                if (at(BUILTIN_TYPES)) {
                    leaf(BUILTIN_TYPE);
                } else if (at(TYPE_QUALIFIERS)) {
                    leaf(TYPE_QUALIFIER);
                } else if (at(DECLTYPE)) {
                    decltypeSpecifier();
                } else if (at(AUTO_KEYWORD)) {
                    leaf(DECLTYPE_SPECIFIER);
                } else if (at(IDENT) || at(DOUBLE_COLON)) {
                    namedType();
                } else {
                    break;
                }
            }
            seq.done(TRAILING_TYPE_SPECIFIER_SEQ);
            if (at(STAR) || at(AMPERSAND) || at(LOGICAL_AND) || at(LBRACKET)) {
                abstractDeclarator();
            }
            m.done(TRAILING_RETURN_TYPE);
        }

        /**
         * The declarator of a function definition: FUNCTION_DECLARATOR over a direct or pointer
         * function declarator. False when what follows isn't a function declarator.
         */
        private boolean functionDeclarator() {
            // On failure the marker is dropped, not rolled back; the caller's attempt marker
            // undoes any tokens consumed.
            PsiBuilder.Marker m = builder.mark();
            if (!pointerFunctionDeclarator()) {
                m.drop();
                return false;
            }
            // A trailing return type after the parameters belongs to the function declarator, as
            // in "auto f() -> int {".
            if (at(ARROW)) {
                trailingReturnType();
            }
            m.done(FUNCTION_DECLARATOR);
            return true;
        }

        private boolean pointerFunctionDeclarator() {
            // Pointer and reference operators in front of a function name, as in "int *f()", each
            // wrap the rest in a POINTER_FUNCTION_DECLARATOR; a failure further in drops them all.
            if (at(STAR) || at(AMPERSAND) || at(LOGICAL_AND)) {
                PsiBuilder.Marker m = builder.mark();
                pointerOperator();
                if (!pointerFunctionDeclarator()) {
                    m.drop();
                    return false;
                }
                m.done(POINTER_FUNCTION_DECLARATOR);
                return true;
            }
            // A parenthesized name such as "(*fp)(int)" is no function declarator here, so it goes
            // through the declarator list instead.
            if (!(at(IDENT) || at(DOUBLE_COLON) || at(TILDE) || at(OPERATOR_KEYWORD))) {
                return false;
            }
            PsiBuilder.Marker m = builder.mark();
            idExpression();
            attributes();
            // A name with no '(' after it, as in "int x = 1", is not a function.
            if (!at(LPAREN)) {
                m.drop();
                return false;
            }
            parametersAndQualifiers();
            m.done(DIRECT_FUNCTION_DECLARATOR);
            return true;
        }

        /** ID_EXPRESSION: a name, qualified or not. */
        private PsiBuilder.Marker idExpression() {
            // The marker is returned already done, so primary can hand it to postfix, which wraps
            // calls and member accesses around it with precede.
            PsiBuilder.Marker m = builder.mark();
            // A leading '::' or a "name::" ahead takes the qualified path; otherwise a destructor,
            // an operator name or a single segment.
            boolean qualified = at(DOUBLE_COLON) || qualifiedAhead();
            if (qualified) {
                PsiBuilder.Marker q = builder.mark();
                qualifiedNameParts(false);
                q.done(QUALIFIED_ID);
            } else if (at(TILDE)) {
                PsiBuilder.Marker d = builder.mark();
                advance();
                expect(IDENT, "Class name");
                d.done(DESTRUCTOR_ID);
            } else if (at(OPERATOR_KEYWORD)) {
                operatorFunctionId();
            } else {
                // With inType false, a following '<' opens arguments only for a known template or
                // a call-like use.
                nameSegment(false);
            }
            m.done(ID_EXPRESSION);
            return m;
        }

        /** Whether "name::" (with template arguments maybe) starts the name at the builder. */
        private boolean qualifiedAhead() {
            if (!at(IDENT)) {
                return false;
            }
            // "a::b" is qualified, but "a::*" is a member pointer and is not.
            if (la(1) == DOUBLE_COLON) {
                return la(2) != STAR;
            }
            // Template arguments before '::' are considered only in C++. The probe accepts
            // "A<int>::x" when the arguments parse and '::' follows, and it always rolls back.
            if (la(1) != LT || !cpp) {
                return false;
            }
            PsiBuilder.Marker probe = builder.mark();
            try {
                advance();
                return templateArgumentList(false) && at(DOUBLE_COLON);
            } finally {
                probe.rollbackTo();
            }
        }

        private void typeId() {
            // sawType lets in one named, decltype or typename type, as in declarationSpecifiers,
            // while qualifiers, builtins and auto may repeat; storage classes and function
            // specifiers end the loop.
            PsiBuilder.Marker m = builder.mark();
            boolean sawType = false;
            while (true) {
                if (at(TYPE_QUALIFIERS)) {
                    leaf(TYPE_QUALIFIER);
                } else if (at(BUILTIN_TYPES)) {
                    leaf(BUILTIN_TYPE);
                    sawType = true;
                } else if (at(AUTO_KEYWORD)) {
                    leaf(DECLTYPE_SPECIFIER);
                    sawType = true;
                } else if (!sawType && at(DECLTYPE)) {
                    decltypeSpecifier();
                    sawType = true;
                } else if (!sawType && at(TYPENAME)) {
                    PsiBuilder.Marker t = builder.mark();
                    advance();
                    qualifiedNameParts(true);
                    t.done(TYPENAME_SPECIFIER);
                    sawType = true;
                } else if (!sawType && (at(CLASS_KEYS) || at(ENUM))) {
                    if (at(ENUM)) {
                        enumSpecifier();
                    } else {
                        classSpecifier();
                    }
                    sawType = true;
                } else if (!sawType && (at(IDENT) || at(DOUBLE_COLON))) {
                    namedType();
                    sawType = true;
                } else {
                    break;
                }
            }
            // An abstract declarator follows a pointer, a reference or an array, or a '(' that
            // opens "(*)", "(&)", "()" or a parameter list of builtin types, as in "void(*)()" or
            // "int(int)".
            if (at(STAR) || at(AMPERSAND) || at(LOGICAL_AND) || at(LBRACKET) || at(LPAREN)
                && (la(1) == STAR || la(1) == AMPERSAND || la(1) == RPAREN || BUILTIN_TYPES.contains(la(1)))) {
                abstractDeclarator();
            }
            consume(ELLIPSIS);
            m.done(TYPE_ID);
        }

        // ---- statements

        private void compoundStatement() {
            PsiBuilder.Marker m = builder.mark();
            // Without '{' there is no node: expect has already placed its error, and the caller
            // carries on.
            if (!expect(LBRACE, "'{'")) {
                m.drop();
                return;
            }
            while (!builder.eof() && !at(RBRACE)) {
                int start = builder.getCurrentOffset();
                statement();
                // A statement that consumed nothing has its first token wrapped as an error, so
                // the loop always advances.
                if (builder.getCurrentOffset() == start) {
                    PsiBuilder.Marker error = builder.mark();
                    advance();
                    error.error("Statement expected");
                }
            }
            expect(RBRACE, "'}'");
            m.done(COMPOUND_STATEMENT);
        }

        private void statement() {
            // Dispatch on the first token; anything that is not a keyword statement, label, block
            // or attribute goes to blockItem.
            IElementType t = tt();
            if (t == LBRACE) {
                compoundStatement();
            } else if (t == IF_KEYWORD) {
                ifStatement();
            } else if (t == SWITCH_KEYWORD) {
                switchStatement();
            } else if (t == WHILE_KEYWORD) {
                whileStatement();
            } else if (t == DO_KEYWORD) {
                doStatement();
            } else if (t == FOR_KEYWORD) {
                forStatement();
            } else if (t == RETURN_KEYWORD || t == CO_RETURN) {
                PsiBuilder.Marker m = builder.mark();
                advance();
                // "return {1, 2};" returns a braced list; 'co_return' builds the same
                // RETURN_STATEMENT.
                if (at(LBRACE)) {
                    bracedInitList();
                } else if (!at(SEMICOLON)) {
                    expression();
                }
                semicolon();
                m.done(RETURN_STATEMENT);
            } else if (t == BREAK || t == CONTINUE) {
                PsiBuilder.Marker m = builder.mark();
                advance();
                semicolon();
                m.done(t == BREAK ? BREAK_STATEMENT : CONTINUE_STATEMENT);
            } else if (t == GOTO) {
                PsiBuilder.Marker m = builder.mark();
                advance();
                // A missing label is reported without consuming, and the ';' is still expected.
                if (at(IDENT)) {
                    identifier();
                } else {
                    builder.error("Label expected");
                }
                semicolon();
                m.done(GOTO_STATEMENT);
            } else if (t == CASE) {
                PsiBuilder.Marker m = builder.mark();
                advance();
                // A case value, with an optional range "case 1 ... 5:" whose upper bound is read
                // as a second value after '...'.
                conditionalExpression(false);
                if (consume(ELLIPSIS)) {
                    conditionalExpression(false);
                }
                expect(COLON, "':'");
                labeledBody();
                m.done(CASE_STATEMENT);
            } else if (t == DEFAULT && la(1) == COLON) {
                // 'default' only counts as a label when ':' follows it.
                PsiBuilder.Marker m = builder.mark();
                advance();
                advance();
                labeledBody();
                m.done(DEFAULT_STATEMENT);
            } else if (t == IDENT && la(1) == COLON) {
                // Any name followed by ':' is a label; the statement after it, if any, is nested
                // in the LABELED_STATEMENT.
                PsiBuilder.Marker m = builder.mark();
                advance();
                advance();
                labeledBody();
                m.done(LABELED_STATEMENT);
            } else if (t == TRY_KEYWORD) {
                PsiBuilder.Marker m = builder.mark();
                // A try block: the body, then any number of handlers.
                advance();
                compoundStatement();
                while (at(CATCH_KEYWORD)) {
                    catchHandler();
                }
                m.done(TRY_STATEMENT);
            } else if (t == SEMICOLON) {
                leaf(NULL_STATEMENT);
            } else if (t == ASM) {
                asm();
            } else if (t == STATIC_ASSERT) {
                staticAssert();
            } else if (cpp && (t == USING || t == NAMESPACE)) {
                // In C++ a using or namespace alias inside a function body is parsed as a
                // declaration.
                declaration(false);
            } else if (t == LBRACKET && la(1) == LBRACKET) {
                // Attributes before a statement belong to the statement that follows.
                attributes();
                statement();
            } else {
                // Declarations, expression statements and the ambiguous "a * b;" form.
                blockItem();
            }
        }

        /** The statement after a label; a label right before '}' has none. */
        private void labeledBody() {
            // A label as the last thing before '}' or at eof has no statement, and no error is
            // reported for it.
            if (!at(RBRACE) && !builder.eof()) {
                statement();
            }
        }

        private void semicolon() {
            expect(SEMICOLON, "';'");
        }

        private void catchHandler() {
            PsiBuilder.Marker m = builder.mark();
            // Past 'catch'. "(...)" takes the ellipsis alone; otherwise specifiers and an optional
            // declarator, named or abstract, form the EXCEPTION_DECLARATION.
            advance();
            if (expect(LPAREN, "'('")) {
                PsiBuilder.Marker decl = builder.mark();
                if (at(ELLIPSIS)) {
                    advance();
                } else {
                    attributes();
                    declarationSpecifiers(false);
                    if (at(STAR) || at(AMPERSAND) || at(LOGICAL_AND) || at(IDENT) || at(LPAREN)) {
                        if (abstractDeclaratorAhead()) {
                            abstractDeclarator();
                        } else {
                            declarator();
                        }
                    }
                }
                decl.done(EXCEPTION_DECLARATION);
                expect(RPAREN, "')'");
            }
            compoundStatement();
            m.done(CATCH_HANDLER);
        }

        private void ifStatement() {
            PsiBuilder.Marker m = builder.mark();
            advance();
            // 'if constexpr'.
            consume(CONSTEXPR);
            if (expect(LPAREN, "'('")) {
                condition();
                expect(RPAREN, "')'");
            }
            subStatement();
            // An 'else' binds to the nearest 'if', since the innermost ifStatement consumes it
            // first.
            if (consume(ELSE_KEYWORD)) {
                subStatement();
            }
            m.done(IF_STATEMENT);
        }

        private void subStatement() {
            // A missing body before '}' or eof is reported without consuming anything, so the
            // enclosing block still closes normally.
            if (at(RBRACE) || builder.eof()) {
                builder.error("Statement expected");
                return;
            }
            statement();
        }

        /** The condition of an if, while or switch: an expression or a declaration with an initializer. */
        private void condition() {
            // A declaration only when conditionDeclarationAhead confirms it; otherwise an
            // expression.
            if (conditionDeclarationAhead()) {
                PsiBuilder.Marker m = builder.mark();
                attributes();
                declarationSpecifiers(false);
                declarator();
                // Its initializer is "= value", "= {...}" or "{...}".
                if (consume(ASSIGN)) {
                    if (at(LBRACE)) {
                        bracedInitList();
                    } else {
                        assignmentExpression();
                    }
                } else if (at(LBRACE)) {
                    bracedInitList();
                }
                m.done(CONDITION_DECLARATION);
                return;
            }
            expression();
        }

        private boolean conditionDeclarationAhead() {
            // In C a condition never declares.
            if (!cpp) {
                return false;
            }
            PsiBuilder.Marker probe = builder.mark();
            try {
                // Probe: specifiers, then a declarator that must consume something, then '=' or
                // '{'. In "if (a = b)" the name a is accepted as a type, but the declarator then
                // consumes nothing at '=', so the condition stays an expression.
                if (!declarationSpecifiers(false)) {
                    return false;
                }
                int start = builder.getCurrentOffset();
                declarator();
                return builder.getCurrentOffset() > start && (at(ASSIGN) || at(LBRACE));
            } finally {
                probe.rollbackTo();
            }
        }

        private void switchStatement() {
            PsiBuilder.Marker m = builder.mark();
            advance();
            // switch and while share condition, so "while (auto p = next())" declares p.
            if (expect(LPAREN, "'('")) {
                condition();
                expect(RPAREN, "')'");
            }
            subStatement();
            m.done(SWITCH_STATEMENT);
        }

        private void whileStatement() {
            PsiBuilder.Marker m = builder.mark();
            advance();
            if (expect(LPAREN, "'('")) {
                condition();
                expect(RPAREN, "')'");
            }
            subStatement();
            m.done(WHILE_STATEMENT);
        }

        private void doStatement() {
            PsiBuilder.Marker m = builder.mark();
            advance();
            // The body comes first; the condition is read only when both 'while' and '(' are
            // found, and the ';' is expected either way.
            subStatement();
            if (expect(WHILE_KEYWORD, "'while'") && expect(LPAREN, "'('")) {
                expression();
                expect(RPAREN, "')'");
            }
            semicolon();
            m.done(DO_WHILE_STATEMENT);
        }

        private void forStatement() {
            PsiBuilder.Marker m = builder.mark();
            advance();
            // Without '(' the rest of the header is not read; the body is parsed directly.
            if (!expect(LPAREN, "'('")) {
                subStatement();
                m.done(FOR_STATEMENT);
                return;
            }
            // Range-for requires C++ and a ':' right after the first declarator.
            if (cpp && rangeForAhead()) {
                PsiBuilder.Marker decl = builder.mark();
                attributes();
                declarationSpecifiers(false);
                if (at(LBRACKET)) {
                    // A structured binding: "auto [a, b]".
                    balanced(LBRACKET, RBRACKET);
                } else {
                    declarator();
                }
                decl.done(FOR_RANGE_DECLARATION);
                // The range is a braced list or an expression.
                expect(COLON, "':'");
                if (at(LBRACE)) {
                    bracedInitList();
                } else {
                    expression();
                }
                expect(RPAREN, "')'");
                subStatement();
                m.done(FOR_RANGE_STATEMENT);
                return;
            }
            // The init part is a lone ';', a declaration that takes its own ';', or an expression
            // followed by ';'. declarationAhead(false) skips the decltype test used for
            // statements.
            if (!consume(SEMICOLON)) {
                if (declarationAhead(false)) {
                    simpleDeclaration();
                } else {
                    expression();
                    semicolon();
                }
            }
            // The condition and the increment are optional, but each ';' and the ')' are still
            // expected.
            if (!at(SEMICOLON)) {
                expression();
            }
            semicolon();
            if (!at(RPAREN)) {
                expression();
            }
            expect(RPAREN, "')'");
            subStatement();
            m.done(FOR_STATEMENT);
        }

        /** Whether a ':' follows the first declarator in the parentheses of a for. */
        private boolean rangeForAhead() {
            PsiBuilder.Marker probe = builder.mark();
            try {
                // Probe, rolled back in finally. "for (int i = 0; ...)" reaches '=' after the
                // declarator and is a classic for; "for (auto& x : v)" reaches ':'.
                if (!declarationSpecifiers(false)) {
                    return false;
                }
                if (at(LBRACKET)) {
                    balanced(LBRACKET, RBRACKET);
                } else {
                    declarator();
                }
                return at(COLON);
            } finally {
                probe.rollbackTo();
            }
        }

        /** A statement that is a declaration, an expression, or one of the ambiguous forms. */
        private void blockItem() {
            // Checked first, before any declaration test, so "a * b;" with an unknown a gets
            // neither a declaration nor an expression node.
            if (ambiguousMultiplyAhead()) {
                PsiBuilder.Marker item = builder.mark();
                // The node holds the two names as AMBIGUOUS_IDENTIFIER leaves with the '*' bare
                // between them; the ';' goes into the AMBIGUOUS_BLOCK_ITEM.
                PsiBuilder.Marker mult = builder.mark();
                leaf(AMBIGUOUS_IDENTIFIER);
                advance();
                leaf(AMBIGUOUS_IDENTIFIER);
                mult.done(AMBIGUOUS_DECL_OR_MULTIPLY);
                semicolon();
                item.done(AMBIGUOUS_BLOCK_ITEM);
                return;
            }
            // Class keys, enum and typedef go through simpleOrFunctionDeclaration, which handles
            // class bodies; other declarations go through simpleDeclaration, which reads no
            // function body.
            if (at(CLASS_KEYS) || at(ENUM) || at(TYPEDEF) || declarationAhead(true)) {
                if (at(CLASS_KEYS) || at(ENUM) || at(TYPEDEF)) {
                    simpleOrFunctionDeclaration(false);
                } else {
                    simpleDeclaration();
                }
                return;
            }
            PsiBuilder.Marker m = builder.mark();
            int start = builder.getCurrentOffset();
            // An expression statement; if nothing was consumed, recover skips to the next ';' or
            // stops before '}'.
            expression();
            if (builder.getCurrentOffset() == start) {
                m.drop();
                recover("Statement expected", true);
                return;
            }
            semicolon();
            m.done(EXPRESSION_STATEMENT);
        }

        /** "a * b;" where "a" is no type the parser knows. */
        private boolean ambiguousMultiplyAhead() {
            // Exactly four tokens: name, '*', name, ';'. A known type in front, as after "struct
            // a;", fails the test, so declarationAhead can treat the statement as a declaration.
            return at(IDENT) && la(1) == STAR && la(2) == IDENT && la(3) == SEMICOLON
                && !typeNames.contains(builder.getTokenText());
        }

        private void simpleDeclaration() {
            // Specifiers, a declarator list and ';', with no attempt at a function body.
            PsiBuilder.Marker m = builder.mark();
            attributes();
            declarationSpecifiers(false);
            declaratorList(false);
            semicolon();
            m.done(SIMPLE_DECLARATION);
        }

        /**
         * Whether a declaration starts at the builder: a declaration keyword, a known type, or a
         * name followed by a name (or by a pointer and a name that is then initialized).
         */
        private boolean declarationAhead(boolean statement) {
            IElementType t = tt();
            // Any declaration keyword decides at once. decltype counts only in a statement, only
            // in C++, and only when "decltype(...)" is followed by a name, '*' or '&'.
            if (BUILTIN_TYPES.contains(t) || TYPE_QUALIFIERS.contains(t) || STORAGE_CLASSES.contains(t)
                || FUNCTION_SPECIFIERS.contains(t) || OTHER_DECL_SPECIFIERS.contains(t) || t == AUTO_KEYWORD
                || CLASS_KEYS.contains(t) || t == ENUM || t == DECLTYPE && cpp && la(1) == LPAREN && statement
                && declTypeDeclarationAhead()) {
                return true;
            }
            // Apart from keywords, only a name or '::' can start a declaration.
            if (t != IDENT && t != DOUBLE_COLON) {
                return false;
            }
            PsiBuilder.Marker probe = builder.mark();
            try {
                String first = builder.getTokenText();
                // The probe reads the name, which may be qualified and templated; finally restores
                // the builder.
                qualifiedNameParts(true);
                boolean known = typeNames.contains(first) || templateNames.contains(first);
                IElementType next = tt();
                // A name after the name, as in "T x" or "std::string s", is always a declaration.
                if (next == IDENT) {
                    return true;
                }
                if (next == STAR || next == AMPERSAND || next == LOGICAL_AND) {
                    // After an unknown name and a pointer or reference, a declaration needs a name
                    // that is initialized, followed by ',' or '[', or ended with ';'. "x * y = 3;"
                    // declares, while "x * y + 1;" multiplies.
                    if (known) {
                        return true;
                    }
                    // "T *p = ..." or "T &r = ..." declare; "a * b" multiplies.
                    int i = 1;
                    while (la(i) == STAR || la(i) == AMPERSAND || TYPE_QUALIFIERS.contains(la(i))) {
                        i++;
                    }
                    // With ';', a single '*' is left to multiplication, while "x ** y;" (i is 2)
                    // and "x & y;" declare. A qualifier right after the operator, as in "x * const
                    // p", also declares.
                    return la(i) == IDENT && (la(i + 1) == ASSIGN || la(i + 1) == COMMA || la(i + 1) == LBRACKET
                        || la(i + 1) == SEMICOLON && (next != STAR || la(i - 1) != STAR || i > 1))
                        || TYPE_QUALIFIERS.contains(la(1));
                }
                // A known name before "(*" starts a function pointer declaration, as in "F
                // (*fp)(int);".
                if (known && (next == LPAREN && la(1) == STAR || TYPE_QUALIFIERS.contains(next))) {
                    return true;
                }
                // Finally, a cv qualifier after the name, as in "T const x", declares whether T is
                // known or not.
                return TYPE_QUALIFIERS.contains(next);
            } finally {
                probe.rollbackTo();
            }
        }

        private boolean declTypeDeclarationAhead() {
            PsiBuilder.Marker probe = builder.mark();
            try {
                // Probe: parses "decltype(...)", checks what follows, then rolls back.
                decltypeSpecifier();
                return at(IDENT) || at(STAR) || at(AMPERSAND);
            } finally {
                probe.rollbackTo();
            }
        }

        // ---- expressions

        private void expression() {
            // The first operand's marker is kept so a COMMA_EXPRESSION can be opened before it
            // with precede; with no operand, only an error is added.
            PsiBuilder.Marker left = assignmentExpressionMarker();
            if (left == null) {
                builder.error("Expression expected");
                return;
            }
            if (at(COMMA)) {
                PsiBuilder.Marker m = left.precede();
                // All comma operands become children of one COMMA_EXPRESSION, so "a, b, c" is flat
                // rather than nested.
                while (consume(COMMA)) {
                    if (assignmentExpressionMarker() == null) {
                        builder.error("Expression expected");
                        break;
                    }
                }
                m.done(COMMA_EXPRESSION);
            }
        }

        private void expressionList() {
            // Arguments: each is a braced list or an assignment expression with an optional '...';
            // the first missing argument reports an error and ends the list.
            do {
                if (at(LBRACE)) {
                    bracedInitList();
                } else if (assignmentExpressionMarker() == null) {
                    builder.error("Expression expected");
                    return;
                }
                consume(ELLIPSIS);
            } while (consume(COMMA));
        }

        private void assignmentExpression() {
            if (assignmentExpressionMarker() == null) {
                builder.error("Expression expected");
            }
        }

        /**
         * The compound assignment operators; castAhead also reads one after "(T)" as a sign that
         * the parentheses hold an operand, not a cast.
         */
        private static final TokenSet ASSIGNMENTS = TokenSet.create(ASSIGN, PLUS_ASSIGN, MINUS_ASSIGN, STAR_ASSIGN,
            DIV_ASSIGN, MOD_ASSIGN, AND_ASSIGN, OR_ASSIGN, XOR_ASSIGN, LEFT_SHIFT_ASSIGN, RIGHT_SHIFT_ASSIGN);

        private PsiBuilder.Marker assignmentExpressionMarker() {
            // 'throw' takes an operand unless ';', ')', ',' or ':' follows, as in "throw;".
            if (at(THROW)) {
                PsiBuilder.Marker m = builder.mark();
                advance();
                if (!at(SEMICOLON) && !at(RPAREN) && !at(COMMA) && !at(COLON)) {
                    assignmentExpressionMarker();
                }
                m.done(THROW_EXPRESSION);
                return m;
            }
            // The left side is a conditional expression, and the right side recurses, so "a = b =
            // c" nests as a = (b = c).
            PsiBuilder.Marker left = conditionalMarker(false);
            if (left == null) {
                return null;
            }
            if (at(ASSIGNMENTS)) {
                IElementType op = tt();
                PsiBuilder.Marker m = left.precede();
                advance();
                // A braced right side, as in "x = {1, 2}", is allowed.
                if (at(LBRACE)) {
                    bracedInitList();
                } else if (assignmentExpressionMarker() == null) {
                    builder.error("Expression expected");
                }
                m.done(assignmentType(op));
                return m;
            }
            return left;
        }

        /**
         * Maps each operator in ASSIGNMENTS to its node type; only '>>=' is left for the final
         * return.
         */
        private static IElementType assignmentType(IElementType op) {
            if (op == ASSIGN) {
                return ASSIGN_EXPRESSION;
            } else if (op == PLUS_ASSIGN) {
                return ADD_ASSIGN_EXPRESSION;
            } else if (op == MINUS_ASSIGN) {
                return MINUS_ASSIGN_EXPRESSION;
            } else if (op == STAR_ASSIGN) {
                return MULTIPLY_ASSIGN_EXPRESSION;
            } else if (op == DIV_ASSIGN) {
                return DIVIDE_ASSIGN_EXPRESSION;
            } else if (op == MOD_ASSIGN) {
                return MODULO_ASSIGN_EXPRESSION;
            } else if (op == AND_ASSIGN) {
                return BIT_AND_ASSIGN_EXPRESSION;
            } else if (op == OR_ASSIGN) {
                return BIT_OR_ASSIGN_EXPRESSION;
            } else if (op == XOR_ASSIGN) {
                return BIT_XOR_ASSIGN_EXPRESSION;
            } else if (op == LEFT_SHIFT_ASSIGN) {
                return LEFT_SHIFT_ASSIGN_EXPRESSION;
            }
            return RIGHT_SHIFT_ASSIGN_EXPRESSION;
        }

        /** A conditional expression; in a template argument, '>' ends it. */
        private boolean conditionalExpression(boolean inTemplate) {
            return conditionalMarker(inTemplate) != null;
        }

        private PsiBuilder.Marker conditionalMarker(boolean inTemplate) {
            // The condition is a binary expression. The middle part is a full expression and may
            // be empty, as in "a ?: b"; the third operand is an assignment expression, so "c ? x :
            // y = 0" assigns within the third operand.
            PsiBuilder.Marker left = binary(0, inTemplate);
            if (left == null) {
                return null;
            }
            if (at(QUESTION)) {
                PsiBuilder.Marker m = left.precede();
                advance();
                if (!at(COLON)) {
                    expression();
                }
                expect(COLON, "':'");
                if (assignmentExpressionMarker() == null) {
                    builder.error("Expression expected");
                }
                m.done(CONDITIONAL_EXPRESSION);
                return m;
            }
            return left;
        }

        /**
         * Binary operator sets from lowest to highest precedence: index 0 is '||', and the last
         * index holds '*', '/' and '%'.
         */
        private static final TokenSet[] LEVELS = {
            TokenSet.create(LOGICAL_OR), TokenSet.create(LOGICAL_AND), TokenSet.create(PIPE), TokenSet.create(CARET),
            TokenSet.create(AMPERSAND), TokenSet.create(EQ, NOT_EQ), TokenSet.create(LT, GT, LE, GE),
            TokenSet.create(LEFT_SHIFT, RIGHT_SHIFT), TokenSet.create(PLUS, MINUS), TokenSet.create(STAR, DIV, PERCENT)};

        private PsiBuilder.Marker binary(int level, boolean inTemplate) {
            // Past the last level comes unary, which parses the operand.
            if (level == LEVELS.length) {
                return unary();
            }
            PsiBuilder.Marker left = binary(level + 1, inTemplate);
            if (left == null) {
                return null;
            }
            // Left-associative: each operator wraps the result so far, so "a - b - c" is (a - b) -
            // c. In a template argument, '>' and '>>' stop the loop and are left to close the
            // list.
            while (at(LEVELS[level]) && !(inTemplate && (at(GT) || at(RIGHT_SHIFT)))) {
                IElementType op = tt();
                PsiBuilder.Marker m = left.precede();
                advance();
                // The right operand is parsed one level higher. For "a + b * c", level 8 takes a,
                // sees '+', and level 9 parses "b * c", giving ADD_EXPRESSION(a,
                // MULTIPLY_EXPRESSION(b, c)); a missing operand leaves the node closed with an
                // error.
                if (binary(level + 1, inTemplate) == null) {
                    builder.error("Expression expected");
                }
                m.done(binaryType(op));
                left = m;
            }
            return left;
        }

        /**
         * Maps each operator in LEVELS to its node type; only '%' reaches the final return.
         */
        private static IElementType binaryType(IElementType op) {
            if (op == LOGICAL_OR) {
                return LOGICAL_OR_EXPRESSION;
            } else if (op == LOGICAL_AND) {
                return LOGICAL_AND_EXPRESSION;
            } else if (op == PIPE) {
                return BIT_OR_EXPRESSION;
            } else if (op == CARET) {
                return BIT_XOR_EXPRESSION;
            } else if (op == AMPERSAND) {
                return BIT_AND_EXPRESSION;
            } else if (op == EQ) {
                return EQUAL_EXPRESSION;
            } else if (op == NOT_EQ) {
                return NOT_EQUAL_EXPRESSION;
            } else if (op == LT) {
                return LESS_THAN_EXPRESSION;
            } else if (op == GT) {
                return GREATER_THAN_EXPRESSION;
            } else if (op == LE) {
                return LESS_THAN_OR_EQUAL_EXPRESSION;
            } else if (op == GE) {
                return GREATER_THAN_OR_EQUAL_EXPRESSION;
            } else if (op == LEFT_SHIFT) {
                return LEFT_SHIFT_EXPRESSION;
            } else if (op == RIGHT_SHIFT) {
                return RIGHT_SHIFT_EXPRESSION;
            } else if (op == PLUS) {
                return ADD_EXPRESSION;
            } else if (op == MINUS) {
                return MINUS_EXPRESSION;
            } else if (op == STAR) {
                return MULTIPLY_EXPRESSION;
            } else if (op == DIV) {
                return DIVIDE_EXPRESSION;
            }
            return MODULO_EXPRESSION;
        }

        private PsiBuilder.Marker unary() {
            // Prefix operators recurse into unary, so "- - x" and "**p" nest.
            IElementType t = tt();
            IElementType type = null;
            if (t == AMPERSAND) {
                type = ADDRESS_OF_EXPRESSION;
            } else if (t == STAR) {
                type = DEREFERENCE_EXPRESSION;
            } else if (t == MINUS) {
                type = NEGATE_EXPRESSION;
            } else if (t == PLUS) {
                type = NUMIFY_EXPRESSION;
            } else if (t == NOT) {
                type = NOT_EXPRESSION;
            } else if (t == TILDE && !(la(1) == IDENT && la(2) == LPAREN && classNames.contains(
                textAhead()))) {
                // '~' is a complement unless "~Name(" follows with Name a class whose body is
                // being parsed, which is a destructor; textAhead reads the name after '~'.
                type = COMPLEMENT_EXPRESSION;
            } else if (t == INCREMENT) {
                type = PRE_INCREMENT_EXPRESSION;
            } else if (t == DECREMENT) {
                type = PRE_DECREMENT_EXPRESSION;
            } else if (t == CO_AWAIT) {
                type = COMPLEMENT_EXPRESSION;
            }
            if (type != null) {
                PsiBuilder.Marker m = builder.mark();
                advance();
                if (unary() == null) {
                    builder.error("Expression expected");
                }
                m.done(type);
                return m;
            }
            // sizeof and alignof, with '...' for "sizeof...(Ts)". A parenthesized operand is read
            // as a type only when parenthesizedType is certain (2), so "sizeof (x)" with an
            // unknown x is an expression.
            if (t == SIZEOF || t == ALIGNOF) {
                PsiBuilder.Marker m = builder.mark();
                advance();
                consume(ELLIPSIS);
                if (at(LPAREN) && typeInParenthesesAhead()) {
                    advance();
                    typeId();
                    expect(RPAREN, "')'");
                } else if (unary() == null) {
                    builder.error("Expression expected");
                }
                m.done(TYPE_ID_EXPRESSION);
                return m;
            }
            // The noexcept operator; 'noexcept' without '(' does not start an expression here.
            if (t == NOEXCEPT && la(1) == LPAREN) {
                PsiBuilder.Marker m = builder.mark();
                advance();
                advance();
                expression();
                expect(RPAREN, "')'");
                m.done(NOEXCEPT_EXPRESSION);
                return m;
            }
            // 'new' and 'delete' may be preceded by '::'.
            if (t == NEW || t == DOUBLE_COLON && la(1) == NEW) {
                return newExpression();
            }
            if (t == DELETE || t == DOUBLE_COLON && la(1) == DELETE) {
                PsiBuilder.Marker m = builder.mark();
                consume(DOUBLE_COLON);
                advance();
                // The brackets of 'delete[]' are taken before the operand.
                if (at(LBRACKET) && la(1) == RBRACKET) {
                    advance();
                    advance();
                }
                if (unary() == null) {
                    builder.error("Expression expected");
                }
                m.done(DELETE_EXPRESSION);
                return m;
            }
            // A C-style cast "(T) x" or a compound literal "(T){...}", as castAhead decides.
            if (t == LPAREN && castAhead()) {
                PsiBuilder.Marker m = builder.mark();
                advance();
                typeId();
                expect(RPAREN, "')'");
                if (at(LBRACE)) {
                    bracedInitList();
                } else if (unary() == null) {
                    builder.error("Expression expected");
                }
                m.done(CAST_EXPRESSION);
                return m;
            }
            // Everything else is a postfix expression over a primary.
            return postfix();
        }

        private String textAhead() {
            // The text of the next token, read by stepping forward and rolling back.
            PsiBuilder.Marker probe = builder.mark();
            advance();
            String text = builder.getTokenText();
            probe.rollbackTo();
            return text;
        }

        /** Whether "( type-id )" follows, with the parenthesis at the builder. */
        private boolean typeInParenthesesAhead() {
            return parenthesizedType() == 2;
        }

        /**
         * 2 when "( type-id )" follows, with the parenthesis at the builder; 1 when a name of no
         * known type stands alone in the parentheses, which a cast or an expression can be; else 0.
         */
        private int parenthesizedType() {
            // A keyword that starts a type right after '(' gives 2 at once, as in "(int)", "(const
            // T*)" or "(struct S*)".
            IElementType next = la(1);
            if (BUILTIN_TYPES.contains(next) || TYPE_QUALIFIERS.contains(next) || CLASS_KEYS.contains(next)
                || next == ENUM || next == TYPENAME || next == AUTO_KEYWORD) {
                return 2;
            }
            // Apart from such a keyword, only a name or '::' can start a parenthesized type.
            if (next != IDENT && next != DOUBLE_COLON) {
                return 0;
            }
            PsiBuilder.Marker probe = builder.mark();
            try {
                advance();
                String first = builder.getTokenText();
                boolean known = typeNames.contains(first) || templateNames.contains(first);
                qualifiedNameParts(true);
                boolean pointer = false;
                // Only '*' marks a pointer; '&' and qualifiers are skipped without changing the
                // answer.
                while (at(STAR) || at(AMPERSAND) || at(TYPE_QUALIFIERS)) {
                    pointer |= at(STAR);
                    advance();
                }
                // Anything but ')' after the name and its operators gives 0, so "(a + b)" is no
                // type.
                if (!at(RPAREN)) {
                    return 0;
                }
                // A known name or a '*' gives 2, as in "(Foo)" with Foo a type, or "(x*)"; "(x)"
                // with an unknown x gives 1.
                return known || pointer ? 2 : 1;
            } finally {
                probe.rollbackTo();
            }
        }

        /** Whether a C-style cast "(T) x" starts at the parenthesis. */
        private boolean castAhead() {
            int kind = parenthesizedType();
            // With 0 nothing cast-like follows.
            if (kind == 0) {
                return false;
            }
            PsiBuilder.Marker probe = builder.mark();
            try {
                // The probe parses the type and requires ')', then judges the next token; it is
                // always rolled back.
                advance();
                typeId();
                if (!consume(RPAREN)) {
                    return false;
                }
                IElementType next = tt();
                // For an unknown name only a token that starts an operand and cannot continue an
                // expression makes a cast: a name, a literal, '!', '~', sizeof, this or nullptr,
                // as in "(x) y" or "(T) 1".
                if (kind == 1) {
                    // "(name) x" can only be a cast; "(name) - x" is taken as a subtraction.
                    return next == IDENT || INTEGER_LITERALS.contains(next) || FLOAT_LITERALS.contains(next)
                        || next == STRING_LITERAL || next == CHAR_LITERAL || next == NOT || next == TILDE
                        || next == SIZEOF || next == THIS || next == NULLPTR;
                }
                // "(T)" before an operator that can only be binary is a parenthesized name.
                return next != null && next != SEMICOLON && next != RPAREN && next != COMMA && next != RBRACKET
                    && next != RBRACE && next != ASSIGN && next != QUESTION && next != COLON
                    && !(next == DOT || next == ARROW || next == LBRACKET || ASSIGNMENTS.contains(next)
                    || next == EQ || next == NOT_EQ || next == LE || next == GE || next == LT || next == GT
                    || next == LOGICAL_OR || next == PIPE || next == CARET || next == DIV || next == PERCENT
                    || next == LEFT_SHIFT || next == RIGHT_SHIFT);
            } finally {
                probe.rollbackTo();
            }
        }

        private PsiBuilder.Marker newExpression() {
            PsiBuilder.Marker m = builder.mark();
            // An optional '::', then 'new'.
            consume(DOUBLE_COLON);
            advance();
            PsiBuilder.Marker clause = builder.mark();
            // Placement arguments only when the parentheses do not hold a type: "new (buf) T" has
            // placement, "new (int)" does not.
            if (at(LPAREN) && !typeInParenthesesAhead()) {
                // Placement arguments.
                argumentList();
            }
            PsiBuilder.Marker typeInit = builder.mark();
            // The type is either parenthesized, as in "new (int[3])", or a NEW_TYPE_ID of
            // specifiers with an optional pointer or array declarator, as in "new int*[n]".
            if (at(LPAREN)) {
                advance();
                typeId();
                expect(RPAREN, "')'");
            } else {
                PsiBuilder.Marker newType = builder.mark();
                typeSpecifiers();
                if (at(STAR) || at(AMPERSAND) || at(LBRACKET)) {
                    PsiBuilder.Marker d = builder.mark();
                    PsiBuilder.Marker abs = builder.mark();
                    pointerAbstractOrDirect();
                    abs.done(ABSTRACT_DECLARATOR);
                    d.done(NEW_DECLARATOR);
                }
                newType.done(NEW_TYPE_ID);
            }
            // Then an optional initializer, "(args)" or "{...}"; NEW_CLAUSE_TYPE_INIT and
            // NEW_CLAUSE are closed even when parts are absent.
            if (at(LPAREN)) {
                PsiBuilder.Marker init = builder.mark();
                argumentList();
                init.done(NEW_INITIALIZER);
            } else if (at(LBRACE)) {
                bracedInitList();
            }
            typeInit.done(NEW_CLAUSE_TYPE_INIT);
            clause.done(NEW_CLAUSE);
            m.done(NEW_EXPRESSION);
            return m;
        }

        /** The type specifiers of a new-type-id, directly in its node. */
        private void typeSpecifiers() {
            // Like typeSpecifierSeq but also taking 'auto' and decltype: at most one named type,
            // while qualifiers and builtins repeat.
            boolean sawType = false;
            while (true) {
                if (at(TYPE_QUALIFIERS)) {
                    leaf(TYPE_QUALIFIER);
                } else if (at(BUILTIN_TYPES)) {
                    leaf(BUILTIN_TYPE);
                    sawType = true;
                } else if (at(AUTO_KEYWORD)) {
                    leaf(DECLTYPE_SPECIFIER);
                    sawType = true;
                } else if (!sawType && at(DECLTYPE)) {
                    decltypeSpecifier();
                    sawType = true;
                } else if (!sawType && (at(IDENT) || at(DOUBLE_COLON))) {
                    namedType();
                    sawType = true;
                } else {
                    return;
                }
            }
        }

        private void argumentList() {
            PsiBuilder.Marker m = builder.mark();
            // Past '('; "()" gets an empty ARGUMENT_LIST.
            advance();
            if (!at(RPAREN)) {
                expressionList();
            }
            expect(RPAREN, "')'");
            m.done(ARGUMENT_LIST);
        }

        private PsiBuilder.Marker postfix() {
            // A primary, then suffixes in a loop, each wrapping the expression so far with
            // precede. "a.b(c)[i]++" becomes a post-increment of an index of a call of a member
            // access.
            PsiBuilder.Marker left = primary();
            if (left == null) {
                return null;
            }
            while (true) {
                if (at(LPAREN)) {
                    PsiBuilder.Marker m = left.precede();
                    argumentList();
                    m.done(CALL_EXPRESSION);
                    left = m;
                } else if (at(LBRACKET) && la(1) != LBRACKET) {
                    // '[' is an index unless a second '[' follows, which would start an attribute;
                    // the index may be a braced list.
                    PsiBuilder.Marker m = left.precede();
                    PsiBuilder.Marker indexer = builder.mark();
                    advance();
                    if (at(LBRACE)) {
                        bracedInitList();
                    } else {
                        expression();
                    }
                    expect(RBRACKET, "']'");
                    indexer.done(INDEXER);
                    m.done(ARRAY_INDEX_EXPRESSION);
                    left = m;
                } else if (at(DOT) || at(ARROW)) {
                    IElementType op = tt();
                    PsiBuilder.Marker m = left.precede();
                    advance();
                    // '.template' before a member template name is consumed; the member may be a
                    // destructor, an operator name or a qualified name such as "x.Base::f".
                    consume(TEMPLATE);
                    PsiBuilder.Marker member = builder.mark();
                    if (at(TILDE)) {
                        PsiBuilder.Marker d = builder.mark();
                        advance();
                        expect(IDENT, "Class name");
                        d.done(DESTRUCTOR_ID);
                    } else if (at(OPERATOR_KEYWORD)) {
                        operatorFunctionId();
                    } else if (at(IDENT)) {
                        qualifiedNameParts(false);
                    } else {
                        // A missing member name leaves an empty MEMBER_ID holding the error.
                        builder.error("Member name expected");
                    }
                    member.done(MEMBER_ID);
                    m.done(op == DOT ? MEMBER_EXPRESSION : ARROW_EXPRESSION);
                    left = m;
                } else if (at(INCREMENT) || at(DECREMENT)) {
                    IElementType op = tt();
                    PsiBuilder.Marker m = left.precede();
                    advance();
                    m.done(op == INCREMENT ? POST_INCREMENT_EXPRESSION : POST_DECREMENT_EXPRESSION);
                    left = m;
                } else {
                    return left;
                }
            }
        }

        private PsiBuilder.Marker primary() {
            IElementType t = tt();
            // No token, at eof: no expression.
            if (t == null) {
                return null;
            }
            PsiBuilder.Marker m = builder.mark();
            if (INTEGER_LITERALS.contains(t)) {
                advance();
                m.done(INTEGER_CONSTANT);
            } else if (FLOAT_LITERALS.contains(t)) {
                advance();
                m.done(FLOAT_CONSTANT);
            } else if (t == CHAR_LITERAL || t == WIDE_CHAR_LITERAL) {
                // A character literal is its opening quote token, its content and escape tokens,
                // and a closing quote token if one is present.
                advance();
                while (at(CHAR_CONTENT) || at(ESCAPE_SEQUENCE) || at(INVALID_ESCAPE_SEQUENCE)) {
                    advance();
                }
                if (at(CHAR_LITERAL) || at(WIDE_CHAR_LITERAL)) {
                    advance();
                }
                m.done(CHAR_CONSTANT);
            } else if (t == STRING_LITERAL || t == RAW_STRING_LITERAL) {
                m.drop();
                return stringLiteral();
            } else if (t == TRUE_KEYWORD || t == FALSE) {
                advance();
                m.done(BOOLEAN_LITERAL);
            } else if (t == NULLPTR) {
                advance();
                m.done(POINTER_LITERAL);
            } else if (t == THIS) {
                advance();
                m.done(THIS_EXPRESSION);
            } else if (t == LPAREN) {
                // '(' opens a parenthesized expression, or a statement expression when '{'
                // follows.
                advance();
                if (at(LBRACE)) {
                    // A statement expression: "({ ... })".
                    compoundStatement();
                } else {
                    expression();
                }
                expect(RPAREN, "')'");
                m.done(BRACKETED_EXPRESSION);
            } else if (t == IDENT || t == DOUBLE_COLON || t == OPERATOR_KEYWORD || t == TILDE) {
                m.drop();
                return idExpression();
            } else if (t == LBRACKET && cpp) {
                // In C++ a '[' in expression position is a lambda; the marker wraps capture,
                // declarator and body.
                lambda();
                m.done(LAMBDA_EXPRESSION);
            } else if (t == STATIC_CAST || t == DYNAMIC_CAST || t == CONST_CAST || t == REINTERPRET_CAST) {
                // A named cast: '<' type '>' then '(' expression ')'. The type is parsed inside
                // the CurrentLanguage template-parsing state, which finally restores.
                advance();
                expect(LT, "'<'");
                CurrentLanguage.enterState();
                CurrentLanguage.setInTemplateParsing(true);
                try {
                    typeId();
                } finally {
                    CurrentLanguage.leaveState();
                }
                expect(GT, "'>'");
                if (expect(LPAREN, "'('")) {
                    expression();
                    expect(RPAREN, "')'");
                }
                m.done(t == STATIC_CAST ? STATIC_CAST_EXPRESSION : t == DYNAMIC_CAST ? DYNAMIC_CAST_EXPRESSION
                    : t == CONST_CAST ? CONST_CAST_EXPRESSION : REINTERPRET_CAST_EXPRESSION);
            } else if (t == TYPEID) {
                advance();
                // typeid takes a type when typeId ends at ')'; otherwise the attempt is undone and
                // an expression is parsed.
                if (expect(LPAREN, "'('")) {
                    PsiBuilder.Marker probe = builder.mark();
                    typeId();
                    if (at(RPAREN)) {
                        probe.drop();
                    } else {
                        probe.rollbackTo();
                        expression();
                    }
                    expect(RPAREN, "')'");
                }
                m.done(TYPE_ID_EXPRESSION);
            } else if (BUILTIN_TYPES.contains(t) || t == AUTO_KEYWORD) {
                // A functional cast: "int(x)" or "float{x}".
                PsiBuilder.Marker type = builder.mark();
                // A run of builtin type keywords, then an optional 'auto', forms the TYPE_ID of
                // the functional cast.
                while (at(BUILTIN_TYPES)) {
                    leaf(BUILTIN_TYPE);
                }
                if (at(AUTO_KEYWORD)) {
                    leaf(DECLTYPE_SPECIFIER);
                }
                type.done(TYPE_ID);
                if (at(LPAREN)) {
                    advance();
                    if (!at(RPAREN)) {
                        expression();
                    }
                    expect(RPAREN, "')'");
                } else if (at(LBRACE)) {
                    bracedInitList();
                }
                m.done(CAST_EXPRESSION);
            } else if (t == LBRACE && cpp) {
                m.drop();
                bracedInitList();
                return null;
            } else {
                // Any other token does not start an expression: nothing is consumed, and the
                // caller reports the error.
                m.drop();
                return null;
            }
            return m;
        }

        private PsiBuilder.Marker stringLiteral() {
            PsiBuilder.Marker m = builder.mark();
            // Without a literal there is no node; only the error is added.
            if (!at(STRING_LITERAL) && !at(RAW_STRING_LITERAL)) {
                builder.error("String expected");
                m.drop();
                return null;
            }
            // Adjacent literals make one string: "a" "b".
            while (at(STRING_LITERAL) || at(RAW_STRING_LITERAL)) {
                // Each literal starts with a quote token. Its parts are skipped until the same
                // token kind reappears, and that closing token is consumed if present.
                IElementType quote = tt();
                advance();
                while (at(STRING_PARTS) && !(tt() == quote)) {
                    advance();
                }
                consume(quote);
            }
            m.done(STRING_LITERAL);
            return m;
        }

        private void lambda() {
            PsiBuilder.Marker capture = builder.mark();
            // Past '['. Each CAPTURE is '&' or '=' alone, "this", "*this", or a name with an
            // optional "= init" or "{init}", and any of these may take a trailing '...'.
            advance();
            while (!builder.eof() && !at(RBRACKET)) {
                PsiBuilder.Marker c = builder.mark();
                if (at(AMPERSAND) || at(ASSIGN)) {
                    advance();
                }
                if (at(THIS) || at(STAR) && la(1) == THIS) {
                    if (at(STAR)) {
                        advance();
                    }
                    advance();
                } else if (at(IDENT)) {
                    identifier();
                    if (consume(ASSIGN)) {
                        assignmentExpression();
                    } else if (at(LBRACE)) {
                        bracedInitList();
                    }
                }
                consume(ELLIPSIS);
                c.done(CAPTURE);
                if (!consume(COMMA)) {
                    break;
                }
            }
            expect(RBRACKET, "']'");
            capture.done(LAMBDA_CAPTURE);
            // The declarator is optional. It exists when '(' or one of mutable, '->', constexpr or
            // noexcept follows the captures, and then holds the parameters, specifiers, noexcept,
            // attributes and return type, in that order.
            if (at(LPAREN) || at(MUTABLE) || at(ARROW) || at(CONSTEXPR) || at(NOEXCEPT)) {
                PsiBuilder.Marker d = builder.mark();
                if (consume(LPAREN)) {
                    if (!at(RPAREN)) {
                        PsiBuilder.Marker list = builder.mark();
                        // Parameters are read as for a function; '...' ends the list.
                        do {
                            if (at(ELLIPSIS)) {
                                advance();
                                break;
                            }
                            parameterDeclaration();
                        } while (consume(COMMA));
                        list.done(PARAMETER_LIST);
                    }
                    expect(RPAREN, "')'");
                }
                while (at(MUTABLE) || at(CONSTEXPR)) {
                    advance();
                }
                if (at(NOEXCEPT)) {
                    PsiBuilder.Marker n = builder.mark();
                    advance();
                    if (at(LPAREN)) {
                        balanced(LPAREN, RPAREN);
                    }
                    n.done(NOEXCEPT_SPECIFICATION);
                }
                attributes();
                if (at(ARROW)) {
                    trailingReturnType();
                }
                d.done(LAMBDA_DECLARATOR);
            }
            // The body is required; without '{' only an error is reported.
            compoundStatement();
        }
    }
}
