/*
 * Recursive descent over PsiBuilder: each grammar rule is a method that opens a marker, reads
 * tokens and closes it with a JavaScriptTypes node, or drops it when no node is wanted.
 * Expressions descend from comma through assignment, conditional, the BINARY levels,
 * exponentiation, unary and postfix to member, call and primary; binary chains grow leftward with
 * Marker.precede. Where a form can only be told later (arrow functions, methods, for-in against a
 * classic for), a lookahead scan or a probe marker that is rolled back decides first. Unreadable
 * tokens go one at a time into error nodes, and the builder lives in a field for one parse.
 */
package com.huawei.ace.language.parser;

import static com.huawei.ace.language.psi.JavaScriptTypes.*;

import com.huawei.ace.language.psi.impl.JavaScriptParserUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses JavaScript (ES2020 modules and scripts) into the tree of {@code JavaScriptTypes}. Statements at file level
 * are children of the file; a block holds them in a statement list. Loops and switch statements are wrapped in a
 * breakable statement, loops also in an iteration statement. Identifiers, literals, this and super are wrapped in
 * primary expressions; arrow functions in an assignment expression. A missing semicolon is inserted where a line
 * break, a closing brace or the end of the text allows it.
 */
public class JavaScriptParser implements PsiParser {
    /**
     * Words with their own tokens that may still be names; isIdentifier accepts them and
     * identifier() retypes them to IDENTIFIER, so let of = 1 declares a variable named of.
     */
    private static final TokenSet CONTEXTUAL = TokenSet.create(AS, ASYNC, FROM, GET, SET, OF, STATIC, LET);

    /**
     * Any of these may stand where an identifier name is allowed, such as a property, method or
     * export alias; identifierName retypes them, so obj.default and { if: 1 } parse.
     */
    private static final TokenSet KEYWORDS = TokenSet.create(AS, ASYNC, AWAIT, BREAK, CASE, CATCH, CLASS, CONST, CONTINUE,
        DEBUGGER, DEFAULT, DELETE, DO, ELSE, EXPORT, EXTENDS, FALSE, FINALLY, FOR, FROM, FUNCTION, GET, IF, IMPORT, IN,
        INSTANCEOF, LET, NEW, NULL, OF, RETURN, SET, STATIC, SUPER, SWITCH, THIS, THROW, TRUE, TRY, TYPEOF, UNDEFINED,
        VAR, VOID, WHILE, WITH, YIELD);

    private static final TokenSet NUMBERS = TokenSet.create(DEC_LITERAL, HEX_INTEGER, OCT_INTEGER, BIN_INTEGER);

    private static final TokenSet STRINGS = TokenSet.create(DSTRING, SSTRING);

    /**
     * Assignment operator token to its node type, filled from pairs in the static block.
     */
    private static final Map<IElementType, IElementType> ASSIGNMENTS = new HashMap<>();

    /**
     * Prefix operator token to its node type; await, ++ and -- are here too, so await x and ++i
     * parse as unary expressions.
     */
    private static final Map<IElementType, IElementType> UNARY = new HashMap<>();

    /** Binary operators from the loosest to the tightest binding level; each maps a token to its node. */
    private static final Map<IElementType, IElementType>[] BINARY = levels(
        new IElementType[] {QMARK_QMARK, NULLISH_COALESCING_EXPRESSION},
        new IElementType[] {PIPE_PIPE, OR_EXPRESSION},
        new IElementType[] {AMP_AMP, AND_EXPRESSION},
        new IElementType[] {PIPE, BIT_OR_EXPRESSION},
        new IElementType[] {HAT, BIT_XOR_EXPRESSION},
        new IElementType[] {AMP, BIT_AND_EXPRESSION},
        new IElementType[] {EQ_EQ, EQUAL_EXPRESSION, BANG_EQ, NOT_EQUAL_EXPRESSION, EQ_EQ_EQ, STRICT_EQUAL_EXPRESSION,
            BANG_EQ_EQ, STRICT_NOT_EQUAL_EXPRESSION},
        new IElementType[] {LESS, LESS_THAN_EXPRESSION, GREATER, GREATER_THAN_EXPRESSION, LESS_EQ, LESS_OR_EQUAL_EXPRESSION,
            GREATER_EQ, GREATER_OR_EQUAL_EXPRESSION, INSTANCEOF, INSTANCEOF_EXPRESSION, IN, IN_EXPRESSION},
        new IElementType[] {LESS_LESS, LEFT_SHIFT_EXPRESSION, GREATER_GREATER, SIGNED_RIGHT_SHIFT_EXPRESSION,
            GREATER_GREATER_GREATER, UNSIGNED_RIGHT_SHIFT_EXPRESSION},
        new IElementType[] {PLUS, ADD_EXPRESSION, MINUS, SUBTRACT_EXPRESSION},
        new IElementType[] {STAR, MULTIPLY_EXPRESSION, SLASH, DIVIDE_EXPRESSION, PERCENT, MODULO_EXPRESSION});

    static {
        // Each array alternates an operator token with its node type; the loops read them in
        // pairs, so an odd length would run past the end.
        IElementType[] assignments = {ASSIGN, ASSIGN_EXPRESSION, STAR_ASSIGN, MULTIPLY_ASSIGN_EXPRESSION,
            SLASH_ASSIGN, DIVIDE_ASSIGN_EXPRESSION, PERCENT_ASSIGN, MODULO_ASSIGN_EXPRESSION, PLUS_ASSIGN,
            PLUS_ASSIGN_EXPRESSION, MINUS_ASSIGN, MINUS_ASSIGN_EXPRESSION, LESS_LESS_ASSIGN, LEFT_SHIFT_ASSIGN_EXPRESSION,
            GREATER_GREATER_ASSIGN, SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION, GREATER_GREATER_GREATER_ASSIGN,
            UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION, AMP_ASSIGN, BIT_AND_ASSIGN_EXPRESSION, HAT_ASSIGN,
            BIT_XOR_ASSIGN_EXPRESSION, PIPE_ASSIGN, BIT_OR_ASSIGN_EXPRESSION, STAR_STAR_ASSIGN,
            EXPONENTIATION_ASSIGN_EXPRESSION};
        for (int i = 0; i < assignments.length; i += 2) {
            ASSIGNMENTS.put(assignments[i], assignments[i + 1]);
        }
        // PLUS and MINUS are also binary operators, but unary() only runs where an operand is
        // expected and the BINARY levels only after one, so the two never compete.
        IElementType[] unary = {DELETE, DELETE_EXPRESSION, VOID, VOID_EXPRESSION, TYPEOF, TYPEOF_EXPRESSION, PLUS,
            UNARY_PLUS_EXPRESSION, MINUS, UNARY_MINUS_EXPRESSION, TILDE, UNARY_BIT_NEGATE_EXPRESSION, BANG,
            UNARY_NEGATE_EXPRESSION, PLUS_PLUS, PRE_INCREMENT_EXPRESSION, MINUS_MINUS, PRE_DECREMENT_EXPRESSION, AWAIT,
            AWAIT_EXPRESSION};
        for (int i = 0; i < unary.length; i += 2) {
            UNARY.put(unary[i], unary[i + 1]);
        }
    }

    /**
     * Set at the start of each parse; every helper reads this one builder.
     */
    private PsiBuilder builder;

    @SuppressWarnings("unchecked")
    private static Map<IElementType, IElementType>[] levels(IElementType[]... levels) {
        // One map per level in argument order: index 0 holds ?? and the last index * / %, and
        // binary(level) asks each level for the operator it binds.
        Map<IElementType, IElementType>[] result = new Map[levels.length];
        for (int level = 0; level < levels.length; level++) {
            result[level] = new HashMap<>();
            for (int i = 0; i < levels[level].length; i += 2) {
                result[level].put(levels[level][i], levels[level][i + 1]);
            }
        }
        return result;
    }

    @Override
    public ASTNode parse(IElementType root, PsiBuilder psiBuilder) {
        builder = psiBuilder;
        PsiBuilder.Marker file = mark();
        // File-level items are direct children of the file node, with no STATEMENT_LIST. An item
        // that fails has read nothing, so skipUnexpected moves one token on and the loop ends.
        while (!builder.eof()) {
            if (!statementListItem()) {
                skipUnexpected();
            }
        }
        file.done(root);
        return builder.getTreeBuilt();
    }

    // ---------------------------------------------------------------- helpers

    private IElementType at() {
        return builder.getTokenType();
    }

    private boolean is(IElementType type) {
        return builder.getTokenType() == type;
    }

    private IElementType ahead(int steps) {
        // lookAhead(0) is the current token, so ahead(1) is the next one.
        return builder.lookAhead(steps);
    }

    private PsiBuilder.Marker mark() {
        return builder.mark();
    }

    private void advance() {
        builder.advanceLexer();
    }

    private boolean consume(IElementType type) {
        if (is(type)) {
            advance();
            return true;
        }
        return false;
    }

    private void expect(IElementType type, String what) {
        if (!consume(type)) {
            builder.error(what + " expected");
        }
    }

    private boolean afterNewLine() {
        return JavaScriptParserUtil.isJustAfterNewLine(builder, 0);
    }

    private void skipUnexpected() {
        // Wraps exactly one token in an error node; this is the fallback that keeps the statement
        // loops moving.
        PsiBuilder.Marker error = mark();
        advance();
        error.error("Unexpected token");
    }

    /** Ends a statement: its semicolon, or none where a line break, a closing brace or the end allows it. */
    private void semicolon() {
        // A missing semicolon is an error only when more text follows on the same line and no '}'
        // comes next: a = 1 b = 2 reports it, while a = 1 before a line break or '}' does not.
        // Nothing is read on error, so the next statement starts at b.
        if (!consume(SEMI_COLON) && !builder.eof() && !JavaScriptParserUtil.isJustBeforeBlockEnd(builder, 0)
            && !afterNewLine()) {
            builder.error("';' expected");
        }
    }

    private boolean isIdentifier() {
        // Only tests; unlike identifier(), the token keeps its type.
        return is(IDENTIFIER) || CONTEXTUAL.contains(at());
    }

    /** An identifier; a contextual keyword in its place is taken as one. */
    private boolean identifier(String what) {
        if (CONTEXTUAL.contains(at())) {
            // Retyping first lets consume() take a contextual keyword as a plain identifier.
            builder.remapCurrentToken(IDENTIFIER);
        }
        if (consume(IDENTIFIER)) {
            return true;
        }
        builder.error(what + " expected");
        return false;
    }

    private void done(PsiBuilder.Marker marker, IElementType type) {
        marker.done(type);
    }

    // ---------------------------------------------------------------- statements

    private boolean statementListItem() {
        IElementType type = at();
        // async counts as a function only right before function, and let as a declaration only
        // before a name or pattern: let = 5 and async(x) fall through to expressions.
        if (type == FUNCTION || type == ASYNC && ahead(1) == FUNCTION) {
            functionDeclaration(false, false);
        } else if (type == CLASS) {
            classDeclaration(false, false);
        } else if (type == VAR || type == CONST || type == LET && startsBinding(ahead(1))) {
            variableStatement(false);
        } else if (type == IMPORT && ahead(1) != OPEN_PARENTHESIS && ahead(1) != DOT) {
            importDeclaration();
        } else if (type == EXPORT) {
            exportDeclaration();
        } else {
            return statement();
        }
        return true;
    }

    private static boolean startsBinding(IElementType type) {
        return type == IDENTIFIER || type == OPENING_BRACKET || type == OPENING_BRACE || CONTEXTUAL.contains(type);
    }

    /**
     * Returns false only from the last branch, when no expression starts here; that branch has
     * then read nothing, so callers can recover with skipUnexpected.
     */
    private boolean statement() {
        IElementType type = at();
        if (type == OPENING_BRACE) {
            block();
        } else if (type == SEMI_COLON) {
            PsiBuilder.Marker empty = mark();
            advance();
            done(empty, EMPTY_STATEMENT);
        } else if (type == VAR) {
            variableStatement(false);
        } else if (type == IF) {
            ifStatement();
        } else if (type == DO || type == WHILE || type == FOR || type == SWITCH) {
            breakableStatement();
        } else if (type == CONTINUE || type == BREAK) {
            jumpStatement(type == CONTINUE ? CONTINUE_STATEMENT : BREAK_STATEMENT);
        } else if (type == RETURN) {
            returnStatement();
        } else if (type == WITH) {
            PsiBuilder.Marker with = mark();
            advance();
            parenthesizedCondition();
            bodyStatement();
            done(with, WITH_STATEMENT);
        } else if (type == THROW) {
            PsiBuilder.Marker statement = mark();
            advance();
            expressionOrError();
            semicolon();
            done(statement, THROW_STATEMENT);
        } else if (type == TRY) {
            tryStatement();
        } else if (type == DEBUGGER) {
            PsiBuilder.Marker statement = mark();
            advance();
            semicolon();
            done(statement, DEBUGGER_STATEMENT);
        } else if (isIdentifier() && ahead(1) == COLON) {
            PsiBuilder.Marker labelled = mark();
            identifier("label");
            advance();
            bodyStatement();
            done(labelled, LABELLED_STATEMENT);
        } else {
            PsiBuilder.Marker statement = mark();
            // Dropping the marker leaves no empty EXPRESSION_STATEMENT behind.
            if (!expression(false)) {
                statement.drop();
                return false;
            }
            semicolon();
            done(statement, EXPRESSION_STATEMENT);
        }
        return true;
    }

    private void bodyStatement() {
        // Uses statementListItem, so declarations such as let or class are accepted as bodies; on
        // failure only an error is added and nothing is read.
        if (!statementListItem()) {
            builder.error("statement expected");
        }
    }

    private void block() {
        PsiBuilder.Marker block = mark();
        expect(OPENING_BRACE, "'{'");
        // Statements between the braces sit in a STATEMENT_LIST; {} has none.
        statementList(TokenSet.create(CLOSING_BRACE));
        expect(CLOSING_BRACE, "'}'");
        done(block, BLOCK_STATEMENT);
    }

    /** The statements up to one of the terminators, in a statement list; no list when there are none. */
    private void statementList(TokenSet terminators) {
        // Returns before marking so an empty run leaves no empty list node; in case 1: case 2: the
        // first clause has no list.
        if (builder.eof() || terminators.contains(at())) {
            return;
        }
        PsiBuilder.Marker list = mark();
        while (!builder.eof() && !terminators.contains(at())) {
            if (!statementListItem()) {
                skipUnexpected();
            }
        }
        done(list, STATEMENT_LIST);
    }

    private void variableStatement(boolean forInit) {
        PsiBuilder.Marker statement = mark();
        // Reads var, let or const; callers have already checked the token.
        advance();
        PsiBuilder.Marker list = mark();
        variableDeclaration(forInit);
        while (consume(COMMA)) {
            variableDeclaration(forInit);
        }
        done(list, VARIABLE_DECLARATION_LIST);
        // In a for header the semicolon is required, so no line-break leniency applies there.
        if (forInit) {
            expect(SEMI_COLON, "';'");
        } else {
            semicolon();
        }
        done(statement, VARIABLE_STATEMENT);
    }

    private void variableDeclaration(boolean noIn) {
        PsiBuilder.Marker declaration = mark();
        bindingTarget();
        if (is(ASSIGN)) {
            initializer(noIn);
        }
        done(declaration, VARIABLE_DECLARATION);
    }

    private void initializer(boolean noIn) {
        // Called with '=' as the current token, which goes into the INITIALIZER node with its
        // expression.
        PsiBuilder.Marker initializer = mark();
        advance();
        if (!assignmentExpression(noIn)) {
            builder.error("expression expected");
        }
        done(initializer, INITIALIZER);
    }

    private void bindingTarget() {
        // Patterns get two nodes: BINDING_PATTERN around an OBJECT_BINDING_PATTERN or
        // ARRAY_BINDING_PATTERN.
        if (is(OPENING_BRACE) || is(OPENING_BRACKET)) {
            PsiBuilder.Marker pattern = mark();
            if (is(OPENING_BRACE)) {
                objectBindingPattern();
            } else {
                arrayBindingPattern();
            }
            done(pattern, BINDING_PATTERN);
        } else {
            identifier("name");
        }
    }

    private void objectBindingPattern() {
        PsiBuilder.Marker pattern = mark();
        advance();
        if (!is(CLOSING_BRACE) && !is(DOT_DOT_DOT)) {
            PsiBuilder.Marker list = mark();
            bindingProperty();
            // A comma stays inside the list only when another property follows; before '}' or a
            // rest element it is read after the list, so in {a, ...rest} the list holds only a.
            while (is(COMMA) && ahead(1) != CLOSING_BRACE && ahead(1) != DOT_DOT_DOT) {
                advance();
                bindingProperty();
            }
            done(list, BINDING_PROPERTY_LIST);
            consume(COMMA);
        }
        if (is(DOT_DOT_DOT)) {
            PsiBuilder.Marker rest = mark();
            advance();
            identifier("name");
            done(rest, BINDING_REST_PROPERTY);
        }
        expect(CLOSING_BRACE, "'}'");
        done(pattern, OBJECT_BINDING_PATTERN);
    }

    private void bindingProperty() {
        // The key-colon-target form is taken when a colon follows or the key is computed, a string
        // or a number; otherwise the name is shorthand, as in {x = 1}, where the default sits flat
        // after the name.
        if (ahead(1) == COLON || is(OPENING_BRACKET) || STRINGS.contains(at()) || NUMBERS.contains(at())) {
            propertyName();
            expect(COLON, "':'");
            bindingTarget();
        } else {
            identifier("name");
        }
        if (is(ASSIGN)) {
            advance();
            assignmentExpressionOrError();
        }
    }

    private void arrayBindingPattern() {
        PsiBuilder.Marker pattern = mark();
        advance();
        if (!is(CLOSING_BRACKET)) {
            PsiBuilder.Marker list = mark();
            while (!builder.eof() && !is(CLOSING_BRACKET)) {
                // Commas are read without nodes, so the hole in [, b] leaves nothing but the
                // comma.
                if (consume(COMMA)) {
                    continue;
                }
                if (is(DOT_DOT_DOT)) {
                    PsiBuilder.Marker rest = mark();
                    advance();
                    bindingTarget();
                    done(rest, BINDING_REST_PROPERTY);
                } else {
                    bindingTarget();
                    if (is(ASSIGN)) {
                        advance();
                        assignmentExpressionOrError();
                    }
                }
                // An element not followed by ',' or ']' ends the loop, leaving expect to report
                // the missing ']'.
                if (!is(COMMA) && !is(CLOSING_BRACKET)) {
                    break;
                }
            }
            done(list, BINDING_ELEMENT_LIST);
        }
        expect(CLOSING_BRACKET, "']'");
        done(pattern, ARRAY_BINDING_PATTERN);
    }

    private void parenthesizedCondition() {
        expect(OPEN_PARENTHESIS, "'('");
        expressionOrError();
        expect(CLOSE_PARENTHESIS, "')'");
    }

    private void ifStatement() {
        PsiBuilder.Marker statement = mark();
        ifPart();
        // else-if chains stay flat: if (a) x; else if (b) y; else z; gives one IF_STATEMENT with
        // two IF_PARTs and an ELSE_PART, and the else before if (b) sits directly in IF_STATEMENT.
        while (is(ELSE)) {
            if (ahead(1) == IF) {
                advance();
                ifPart();
            } else {
                PsiBuilder.Marker elsePart = mark();
                advance();
                bodyStatement();
                done(elsePart, ELSE_PART);
                break;
            }
        }
        done(statement, IF_STATEMENT);
    }

    private void ifPart() {
        PsiBuilder.Marker part = mark();
        advance();
        parenthesizedCondition();
        bodyStatement();
        done(part, IF_PART);
    }

    private void breakableStatement() {
        // Each loop gets BREAKABLE_STATEMENT around ITERATION_STATEMENT around its own node; a
        // switch gets only BREAKABLE_STATEMENT around SWITCH_STATEMENT.
        PsiBuilder.Marker breakable = mark();
        if (is(SWITCH)) {
            switchStatement();
        } else {
            PsiBuilder.Marker iteration = mark();
            if (is(DO)) {
                PsiBuilder.Marker loop = mark();
                advance();
                bodyStatement();
                expect(WHILE, "'while'");
                parenthesizedCondition();
                // The semicolon after do ... while (...) is taken if present and never demanded.
                consume(SEMI_COLON);
                done(loop, DO_WHILE_STATEMENT);
            } else if (is(WHILE)) {
                PsiBuilder.Marker loop = mark();
                advance();
                parenthesizedCondition();
                bodyStatement();
                done(loop, WHILE_STATEMENT);
            } else {
                forStatement();
            }
            done(iteration, ITERATION_STATEMENT);
        }
        done(breakable, BREAKABLE_STATEMENT);
    }

    private void forStatement() {
        PsiBuilder.Marker loop = mark();
        advance();
        // for await ( sets the flag that picks FOR_AWAIT_STATEMENT at the end.
        boolean await = consume(AWAIT);
        expect(OPEN_PARENTHESIS, "'('");
        if (is(VAR) || is(CONST) || is(LET) && startsBinding(ahead(1))) {
            // A probe reads one declaration to learn the loop kind: for (const k of list) keeps
            // it, dropping only the probe, so the VARIABLE_DECLARATION sits directly in the loop
            // node; for (let i = 0, n = 2; ...) rolls back and reparses the header as a
            // VARIABLE_STATEMENT.
            PsiBuilder.Marker probe = mark();
            advance();
            variableDeclaration(true);
            if (is(IN) || is(OF)) {
                probe.drop();
                advance();
                expressionOrError();
            } else {
                probe.rollbackTo();
                variableStatement(true);
                forTail();
            }
        } else if (consume(SEMI_COLON)) {
            forTail();
        } else {
            // noIn keeps in from being read as an operator, so for (k in obj) stops after k and
            // the check below finds the for-in.
            if (!expression(true)) {
                builder.error("expression expected");
            }
            if (is(IN) || is(OF)) {
                advance();
                expressionOrError();
            } else {
                expect(SEMI_COLON, "';'");
                forTail();
            }
        }
        expect(CLOSE_PARENTHESIS, "')'");
        bodyStatement();
        done(loop, await ? FOR_AWAIT_STATEMENT : FOR_STATEMENT);
    }

    /** The condition and the update of a classic for loop, after its first semicolon. */
    private void forTail() {
        // Condition and update may both be empty, so for (;;) parses without errors.
        if (!is(SEMI_COLON)) {
            expression(false);
        }
        expect(SEMI_COLON, "';'");
        if (!is(CLOSE_PARENTHESIS)) {
            expression(false);
        }
    }

    private void switchStatement() {
        PsiBuilder.Marker statement = mark();
        advance();
        parenthesizedCondition();
        PsiBuilder.Marker caseBlock = mark();
        expect(OPENING_BRACE, "'{'");
        // Each clause's statements stop at the next case, default or '}'.
        TokenSet clauseEnd = TokenSet.create(CASE, DEFAULT, CLOSING_BRACE);
        while (!builder.eof() && !is(CLOSING_BRACE)) {
            if (is(CASE)) {
                // Adjacent case clauses share one CASE_CLAUSES node and a default ends the run:
                // case 1: case 2: default: case 3: gives CASE_CLAUSES of two, a DEFAULT_CLAUSE,
                // then CASE_CLAUSES of one.
                PsiBuilder.Marker clauses = mark();
                while (is(CASE)) {
                    PsiBuilder.Marker clause = mark();
                    advance();
                    expressionOrError();
                    expect(COLON, "':'");
                    statementList(clauseEnd);
                    done(clause, CASE_CLAUSE);
                }
                done(clauses, CASE_CLAUSES);
            } else if (is(DEFAULT)) {
                PsiBuilder.Marker clause = mark();
                advance();
                expect(COLON, "':'");
                statementList(clauseEnd);
                done(clause, DEFAULT_CLAUSE);
            } else {
                // Anything else between clauses is read one token at a time as an error.
                skipUnexpected();
            }
        }
        expect(CLOSING_BRACE, "'}'");
        done(caseBlock, CASE_BLOCK);
        done(statement, SWITCH_STATEMENT);
    }

    private void jumpStatement(IElementType type) {
        PsiBuilder.Marker statement = mark();
        advance();
        // A label counts only on the same line: break followed by foo on the next line is a break
        // with no label, then the statement foo.
        if (isIdentifier() && !afterNewLine()) {
            identifier("label");
        }
        semicolon();
        done(statement, type);
    }

    private void returnStatement() {
        PsiBuilder.Marker statement = mark();
        advance();
        // As with labels, return followed by a line break returns nothing and the next line is its
        // own statement; a semicolon, '}' or the end also mean no value.
        if (!is(SEMI_COLON) && !JavaScriptParserUtil.isJustBeforeBlockEnd(builder, 0) && !builder.eof()
            && !afterNewLine()) {
            expressionOrError();
        }
        semicolon();
        done(statement, RETURN_STATEMENT);
    }

    private void tryStatement() {
        PsiBuilder.Marker statement = mark();
        advance();
        block();
        boolean handled = false;
        if (is(CATCH)) {
            handled = true;
            PsiBuilder.Marker catchBlock = mark();
            advance();
            // The catch binding is optional, so catch { ... } parses.
            if (consume(OPEN_PARENTHESIS)) {
                bindingTarget();
                expect(CLOSE_PARENTHESIS, "')'");
            }
            block();
            done(catchBlock, CATCH_BLOCK);
        }
        if (is(FINALLY)) {
            handled = true;
            PsiBuilder.Marker finallyBlock = mark();
            advance();
            block();
            done(finallyBlock, FINALLY_BLOCK);
        }
        // A try with neither part gets an error but still closes its node.
        if (!handled) {
            builder.error("'catch' or 'finally' expected");
        }
        done(statement, TRY_STATEMENT);
    }

    // ---------------------------------------------------------------- functions and classes

    /** A function declaration or expression: function, function*, async function or async function*. */
    private void functionDeclaration(boolean expression, boolean nameOptional) {
        PsiBuilder.Marker function = mark();
        // The node type comes from three flags; for example async function* g() {} as a
        // declaration is ASYNC_GENERATOR_DECLARATION, and function* () {} in an expression is
        // FUNCTION_X_EXPRESSION.
        boolean async = consume(ASYNC);
        advance();
        boolean generator = consume(STAR);
        if (isIdentifier()) {
            identifier("function name");
        } else if (!expression && !nameOptional) {
            builder.error("function name expected");
        }
        parametersAndBody();
        IElementType type;
        if (async) {
            type = generator ? (expression ? ASYNC_GENERATOR_EXPRESSION : ASYNC_GENERATOR_DECLARATION)
                : (expression ? ASYNC_FUNCTION_EXPRESSION : ASYNC_FUNCTION_DECLARATION);
        } else {
            type = generator ? (expression ? FUNCTION_X_EXPRESSION : FUNCTION_X_DECLARATION)
                : (expression ? FUNCTION_EXPRESSION : FUNCTION_DECLARATION);
        }
        done(function, type);
    }

    private void parametersAndBody() {
        expect(OPEN_PARENTHESIS, "'('");
        if (!is(CLOSE_PARENTHESIS) && !builder.eof()) {
            PsiBuilder.Marker list = mark();
            parameter();
            // A trailing comma is allowed: after (a, b, the loop stops at ')'.
            while (consume(COMMA) && !is(CLOSE_PARENTHESIS)) {
                parameter();
            }
            done(list, PARAMETER_LIST);
        }
        expect(CLOSE_PARENTHESIS, "')'");
        // The body must be a block; this method serves both functions and methods.
        block();
    }

    /**
     * A parameter: a bare identifier; a parameter node for a rest parameter (flat, with any initializer) or for a
     * default value (an assignment expression); a destructuring parameter for a pattern.
     */
    private void parameter() {
        boolean rest = is(DOT_DOT_DOT);
        IElementType first = rest ? ahead(1) : at();
        // A leading ... is looked past, so ...[a, b] is also a DESTRUCTURING_PARAMETER, with the
        // dots inside it.
        if (first == OPENING_BRACE || first == OPENING_BRACKET) {
            PsiBuilder.Marker parameter = mark();
            consume(DOT_DOT_DOT);
            destructuring();
            if (consume(ASSIGN)) {
                assignmentExpressionOrError();
            }
            done(parameter, DESTRUCTURING_PARAMETER);
        } else if (rest) {
            PsiBuilder.Marker parameter = mark();
            advance();
            identifier("parameter name");
            if (consume(ASSIGN)) {
                assignmentExpressionOrError();
            }
            done(parameter, PARAMETER);
        } else if (isIdentifier() && ahead(1) == ASSIGN) {
            PsiBuilder.Marker parameter = mark();
            PsiBuilder.Marker assign = mark();
            PsiBuilder.Marker name = mark();
            identifier("parameter name");
            done(name, PRIMARY_EXPRESSION);
            advance();
            assignmentExpressionOrError();
            done(assign, ASSIGN_EXPRESSION);
            done(parameter, PARAMETER);
        } else {
            identifier("parameter");
        }
    }

    private void destructuring() {
        PsiBuilder.Marker pattern = mark();
        // Parameter patterns use the DESTRUCTURING_ nodes, not the binding nodes of declarations;
        // array elements and rest names stay flat, while object properties get a short or full
        // property node.
        boolean object = is(OPENING_BRACE);
        IElementType close = object ? CLOSING_BRACE : CLOSING_BRACKET;
        advance();
        while (!builder.eof() && !is(close)) {
            if (consume(COMMA)) {
                continue;
            }
            if (consume(DOT_DOT_DOT)) {
                identifier("name");
            } else if (object) {
                PsiBuilder.Marker property = mark();
                // Shorthand means a name with no colon after it: in {a, b: c}, a is short and b: c
                // is full.
                boolean shorthand = isIdentifier() && ahead(1) != COLON;
                if (shorthand) {
                    identifier("name");
                } else {
                    propertyName();
                    expect(COLON, "':'");
                    destructuringTarget();
                }
                if (consume(ASSIGN)) {
                    assignmentExpressionOrError();
                }
                done(property, shorthand ? DESTRUCTURING_SHORT_PROPERTY : DESTRUCTURING_PROPERTY);
            } else {
                destructuringTarget();
                if (consume(ASSIGN)) {
                    assignmentExpressionOrError();
                }
            }
            // A missing separator ends the loop, leaving expect to report the closing bracket.
            if (!is(COMMA) && !is(close)) {
                break;
            }
        }
        expect(close, object ? "'}'" : "']'");
        done(pattern, object ? DESTRUCTURING_OBJECT : DESTRUCTURING_ARRAY);
    }

    private void destructuringTarget() {
        if (is(OPENING_BRACE) || is(OPENING_BRACKET)) {
            destructuring();
        } else {
            identifier("name");
        }
    }

    private void classDeclaration(boolean expression, boolean nameOptional) {
        PsiBuilder.Marker declaration = mark();
        advance();
        if (isIdentifier()) {
            identifier("class name");
        } else if (!expression && !nameOptional) {
            builder.error("class name expected");
        }
        if (consume(EXTENDS)) {
            // The superclass is a left-hand-side expression, so extends mixin(Base) is read but an
            // operator expression is not.
            if (!leftHandSide()) {
                builder.error("expression expected");
            }
        }
        expect(OPENING_BRACE, "'{'");
        while (!builder.eof() && !is(CLOSING_BRACE)) {
            classElement();
        }
        expect(CLOSING_BRACE, "'}'");
        done(declaration, expression ? CLASS_EXPRESSION : CLASS_DECLARATION);
    }

    private void classElement() {
        PsiBuilder.Marker element = mark();
        // A lone semicolon is a class element of its own.
        if (consume(SEMI_COLON)) {
            done(element, CLASS_ELEMENT);
            return;
        }
        IElementType next = ahead(1);
        // static is a modifier unless the next token shows it is the member name itself: static()
        // {}, static = 1, static; or static }.
        if (is(STATIC) && next != OPEN_PARENTHESIS && next != ASSIGN && next != SEMI_COLON && next != CLOSING_BRACE) {
            advance();
        }
        // A method needs '(' after its name; isMethodStart checks that without reading, so a field
        // like count = 0 falls to the next branch.
        if (isMethodStart()) {
            methodDefinition();
        } else if (startsPropertyName() || is(HASH)) {
            PsiBuilder.Marker field = mark();
            PsiBuilder.Marker name = mark();
            // The name gets CLASS_ELEMENT_NAME, e.g. around PRIVATE_IDENTIFIER for #count; the
            // initializer goes inside FIELD_DEFINITION, the semicolon after it.
            classElementName();
            done(name, CLASS_ELEMENT_NAME);
            if (is(ASSIGN)) {
                initializer(false);
            }
            done(field, FIELD_DEFINITION);
            semicolon();
        } else {
            // One unknown token is read and the whole element is marked as an error, so the class
            // body loop moves on.
            advance();
            element.error("class member expected");
            return;
        }
        done(element, CLASS_ELEMENT);
    }

    private void classElementName() {
        if (is(HASH)) {
            PsiBuilder.Marker privateName = mark();
            advance();
            identifierName();
            done(privateName, PRIVATE_IDENTIFIER);
        } else {
            propertyName();
        }
    }

    private boolean startsPropertyName() {
        // Any keyword may start a name, so a method may be called delete or default.
        return is(IDENTIFIER) || KEYWORDS.contains(at()) || STRINGS.contains(at()) || NUMBERS.contains(at())
            || is(OPENING_BRACKET);
    }

    /** True where a method starts: a name (after any async, get, set or star) followed by a parenthesis. */
    private boolean isMethodStart() {
        // A probe marker lets this read the prefix and name and then roll back, so the tokens are
        // read again for real; a computed name is parsed twice this way.
        PsiBuilder.Marker probe = mark();
        skipMethodPrefix();
        if (is(HASH)) {
            advance();
        }
        boolean method = false;
        if (startsPropertyName()) {
            propertyName();
            method = is(OPEN_PARENTHESIS);
        }
        probe.rollbackTo();
        return method;
    }

    /** Skips async, a getter or setter keyword and a star; true when async was among them. */
    private boolean skipMethodPrefix() {
        boolean async = false;
        // async is a prefix unless '(', ':' or ',' follows it, in which case it is itself the
        // name, as in async() {} or { async: 1 }.
        if (is(ASYNC) && ahead(1) != OPEN_PARENTHESIS && ahead(1) != COLON && ahead(1) != COMMA) {
            advance();
            async = true;
        } else if (is(GET) || is(SET)) {
            PsiBuilder.Marker probe = mark();
            advance();
            // get or set is a prefix only when '(' does not follow and
            // JavaScriptParserUtil.isJustBeforeMethodDefinitionName agrees; in get() {} get stays
            // the name.
            boolean accessor = JavaScriptParserUtil.isJustBeforeMethodDefinitionName(builder, 0)
                && !is(OPEN_PARENTHESIS);
            probe.rollbackTo();
            if (accessor) {
                advance();
            }
        }
        consume(STAR);
        return async;
    }

    private void methodDefinition() {
        PsiBuilder.Marker method = mark();
        // async methods get an extra ASYNC_METHOD node; their name token, whatever its kind, is
        // retyped to IDENTIFIER and read flat, unless it is computed.
        if (is(ASYNC) && ahead(1) != OPEN_PARENTHESIS) {
            PsiBuilder.Marker asyncMethod = mark();
            advance();
            consume(STAR);
            if (is(OPENING_BRACKET)) {
                computedPropertyName();
            } else if (startsPropertyName()) {
                builder.remapCurrentToken(IDENTIFIER);
                advance();
            } else {
                builder.error("method name expected");
            }
            parametersAndBody();
            done(asyncMethod, ASYNC_METHOD);
        } else {
            // Other methods keep get, set or * as plain tokens before the named part.
            skipMethodPrefix();
            classElementName();
            parametersAndBody();
        }
        done(method, METHOD_DEFINITION);
    }

    /** A property name: an identifier name, a string or number literal, or a computed name. */
    private void propertyName() {
        if (is(OPENING_BRACKET)) {
            computedPropertyName();
        } else if (STRINGS.contains(at()) || NUMBERS.contains(at())) {
            literalValue();
        } else {
            identifierName();
        }
    }

    private void computedPropertyName() {
        PsiBuilder.Marker name = mark();
        // Reads '[', then any assignment expression, such as Symbol.iterator.
        advance();
        assignmentExpressionOrError();
        expect(CLOSING_BRACKET, "']'");
        done(name, COMPUTED_PROPERTY_NAME);
    }

    /** An identifier name: any identifier or keyword, read as an identifier. */
    private void identifierName() {
        PsiBuilder.Marker name = mark();
        if (KEYWORDS.contains(at())) {
            builder.remapCurrentToken(IDENTIFIER);
        }
        // On failure nothing is read and no empty node is left.
        if (!consume(IDENTIFIER)) {
            name.drop();
            builder.error("name expected");
            return;
        }
        done(name, IDENTIFIER_NAME);
    }

    // ---------------------------------------------------------------- modules

    private void importDeclaration() {
        PsiBuilder.Marker declaration = mark();
        advance();
        // A bare string is a side-effect import like import "m"; with no bindings or from clause.
        if (STRINGS.contains(at())) {
            literalValue();
        } else {
            // from counts as a default binding name unless a string follows it, so import from
            // from "m" binds from, while import from "m" falls to the named branch and reports an
            // error.
            if (isIdentifier() && !is(FROM) || is(FROM) && ahead(1) != DSTRING && ahead(1) != SSTRING) {
                importedBinding();
                // import d, * as ns from "m" and import d, {a} from "m" join a default binding
                // with one of the other forms.
                if (consume(COMMA)) {
                    namedOrNamespaceImports();
                }
            } else {
                namedOrNamespaceImports();
            }
            fromClause();
        }
        semicolon();
        done(declaration, IMPORT_DECLARATION);
    }

    private void importedBinding() {
        PsiBuilder.Marker binding = mark();
        identifier("name");
        done(binding, IMPORTED_BINDING);
    }

    private void namedOrNamespaceImports() {
        if (consume(STAR)) {
            expect(AS, "'as'");
            importedBinding();
        } else if (is(OPENING_BRACE)) {
            PsiBuilder.Marker named = mark();
            advance();
            while (!builder.eof() && !is(CLOSING_BRACE)) {
                // a as b gets an IMPORT_SPECIFIER holding an IDENTIFIER_NAME, as and the binding;
                // a plain a is only an IMPORTED_BINDING.
                if (ahead(1) == AS) {
                    PsiBuilder.Marker specifier = mark();
                    identifierName();
                    advance();
                    importedBinding();
                    done(specifier, IMPORT_SPECIFIER);
                } else {
                    importedBinding();
                }
                // A missing comma ends the list; after a trailing comma the loop stops at '}'.
                if (!consume(COMMA)) {
                    break;
                }
            }
            expect(CLOSING_BRACE, "'}'");
            done(named, NAMED_IMPORTS);
        } else {
            builder.error("import clause expected");
        }
    }

    private void fromClause() {
        // FROM_CLAUSE is closed even when from or the module string is missing.
        PsiBuilder.Marker from = mark();
        expect(FROM, "'from'");
        if (STRINGS.contains(at())) {
            literalValue();
        } else {
            builder.error("module name expected");
        }
        done(from, FROM_CLAUSE);
    }

    private void exportDeclaration() {
        PsiBuilder.Marker declaration = mark();
        advance();
        if (is(DEFAULT)) {
            PsiBuilder.Marker assignment = mark();
            advance();
            // After export default, functions and classes may omit names; anything else is an
            // expression ended like a statement, all inside EXPORT_DEFAULT_ASSIGNMENT.
            if (is(FUNCTION) || is(ASYNC) && ahead(1) == FUNCTION) {
                functionDeclaration(false, true);
            } else if (is(CLASS)) {
                classDeclaration(false, true);
            } else {
                assignmentExpressionOrError();
                semicolon();
            }
            done(assignment, EXPORT_DEFAULT_ASSIGNMENT);
        } else if (consume(STAR)) {
            if (consume(AS)) {
                identifierName();
            }
            fromClause();
            semicolon();
        } else if (is(OPENING_BRACE)) {
            PsiBuilder.Marker clause = mark();
            advance();
            while (!builder.eof() && !is(CLOSING_BRACE)) {
                PsiBuilder.Marker specifier = mark();
                // Keywords are retyped so a keyword can be exported by name; the alias goes
                // through identifierName for the same reason, as in export { x as default }.
                if (KEYWORDS.contains(at())) {
                    builder.remapCurrentToken(IDENTIFIER);
                }
                expect(IDENTIFIER, "name");
                if (consume(AS)) {
                    identifierName();
                }
                done(specifier, EXPORT_SPECIFIER);
                if (!consume(COMMA)) {
                    break;
                }
            }
            expect(CLOSING_BRACE, "'}'");
            done(clause, EXPORT_CLAUSE);
            // A from clause turns the clause into a re-export, as in export { a } from "m".
            if (is(FROM)) {
                fromClause();
            }
            semicolon();
        } else if (!statementListItem()) {
            builder.error("declaration expected");
        }
        done(declaration, EXPORT_DECLARATION);
    }

    // ---------------------------------------------------------------- expressions

    private void expressionOrError() {
        // Reports without reading when no expression starts here.
        if (!expression(false)) {
            builder.error("expression expected");
        }
    }

    private void assignmentExpressionOrError() {
        if (!assignmentExpression(false)) {
            builder.error("expression expected");
        }
    }

    /** One or more assignment expressions; more than one make a comma expression. */
    private boolean expression(boolean noIn) {
        PsiBuilder.Marker comma = mark();
        // A lone assignment expression gets no extra node; only a, b becomes a COMMA_EXPRESSION,
        // and each missing operand after a comma is reported.
        if (!assignmentExpression(noIn)) {
            comma.drop();
            return false;
        }
        if (!is(COMMA)) {
            comma.drop();
            return true;
        }
        while (consume(COMMA)) {
            if (!assignmentExpression(noIn)) {
                builder.error("expression expected");
            }
        }
        done(comma, COMMA_EXPRESSION);
        return true;
    }

    private boolean assignmentExpression(boolean noIn) {
        // Arrows are checked first because (a, b) => a would otherwise be read as a parenthesized
        // expression that then meets =>.
        if (isArrowFunctionStart()) {
            PsiBuilder.Marker wrapper = mark();
            arrowFunction(noIn);
            done(wrapper, ASSIGNMENT_EXPRESSION);
            return true;
        }
        // yield* is delegation; the operand is left out at the end or before a line break.
        if (is(YIELD)) {
            PsiBuilder.Marker yield = mark();
            advance();
            consume(STAR);
            if (!builder.eof() && !afterNewLine()) {
                assignmentExpression(noIn);
            }
            done(yield, YIELD_EXPRESSION);
            return true;
        }
        PsiBuilder.Marker assignment = mark();
        if (!conditionalExpression(noIn)) {
            assignment.drop();
            return false;
        }
        // The left side is any conditional expression; the right side recurses, so a = b = c nests
        // as a = (b = c).
        IElementType type = ASSIGNMENTS.get(at());
        if (type == null) {
            assignment.drop();
            return true;
        }
        advance();
        if (!assignmentExpression(noIn)) {
            builder.error("expression expected");
        }
        done(assignment, type);
        return true;
    }

    /** An arrow function starts with a parameter name or a parenthesized list (maybe after async) before "=>". */
    private boolean isArrowFunctionStart() {
        // Lookahead only, no markers. step skips an async that precedes '(' or a name; async => 1
        // leaves step at 0 and async itself is the parameter.
        int step = is(ASYNC) && (ahead(1) == OPEN_PARENTHESIS || ahead(1) == IDENTIFIER) ? 1 : 0;
        IElementType first = ahead(step);
        if (first == OPEN_PARENTHESIS) {
            // depth counts open parentheses and the matching ')' decides: in (a, (b)) => 0 depth
            // goes 1, 2, 1, 0 and the next token is =>, while (x)(y) has '(' there.
            int depth = 0;
            for (int i = step; ; i++) {
                IElementType type = ahead(i);
                // An unclosed list reaches the end, where lookAhead gives null, and is not an
                // arrow.
                if (type == null) {
                    return false;
                }
                if (type == OPEN_PARENTHESIS) {
                    depth++;
                } else if (type == CLOSE_PARENTHESIS && --depth == 0) {
                    return ahead(i + 1) == EQ_GT;
                }
            }
        }
        return (first == IDENTIFIER || CONTEXTUAL.contains(first)) && ahead(step + 1) == EQ_GT;
    }

    private void arrowFunction(boolean noIn) {
        PsiBuilder.Marker function = mark();
        // async is a modifier only when => does not follow it directly, matching the check in
        // isArrowFunctionStart.
        boolean async = is(ASYNC) && ahead(1) != EQ_GT;
        if (async) {
            advance();
        }
        if (is(OPEN_PARENTHESIS)) {
            PsiBuilder.Marker parameters = mark();
            advance();
            // Parameters are read as assignment expressions, so defaults become assignment nodes
            // and patterns array or object literals; a leading ... stays flat.
            while (!builder.eof() && !is(CLOSE_PARENTHESIS)) {
                consume(DOT_DOT_DOT);
                assignmentExpressionOrError();
                if (!consume(COMMA)) {
                    break;
                }
            }
            expect(CLOSE_PARENTHESIS, "')'");
            done(parameters, ARROW_PARAMETER_LIST);
        } else {
            PsiBuilder.Marker parameter = mark();
            identifier("parameter");
            done(parameter, PRIMARY_EXPRESSION);
        }
        if (JavaScriptParserUtil.isJustBeforeTokenEqualAndGreater(builder, 0)) {
            advance();
        } else {
            builder.error("'=>' expected");
        }
        // A '{' body is a block; anything else is one assignment expression read with the same
        // noIn.
        if (is(OPENING_BRACE)) {
            block();
        } else if (!assignmentExpression(noIn)) {
            builder.error("expression expected");
        }
        done(function, async ? ASYNC_ARROW_FUNCTION : ARROW_FUNCTION);
    }

    private boolean conditionalExpression(boolean noIn) {
        PsiBuilder.Marker conditional = mark();
        if (!binary(0, noIn)) {
            conditional.drop();
            return false;
        }
        if (!consume(QMARK)) {
            conditional.drop();
            return true;
        }
        // The middle branch is read with noIn off, so in may appear there; the last branch keeps
        // the caller's noIn.
        assignmentExpressionOrError();
        expect(COLON, "':'");
        if (!assignmentExpression(noIn)) {
            builder.error("expression expected");
        }
        done(conditional, CONDITIONAL_EXPRESSION);
        return true;
    }

    private boolean binary(int level, boolean noIn) {
        // Past the last level comes exponentiation, the tightest binary form.
        if (level == BINARY.length) {
            return exponentiation();
        }
        PsiBuilder.Marker operation = mark();
        if (!binary(level + 1, noIn)) {
            operation.drop();
            return false;
        }
        IElementType type = BINARY[level].get(at());
        // Left-associative: each operator closes the marker over everything so far and precede
        // opens a new one, so a - b - c becomes (a - b) - c. Operands come from the next level, so
        // in a + b * c the product groups first. With noIn the loop stops at in.
        while (type != null && !(noIn && is(IN))) {
            advance();
            if (!binary(level + 1, noIn)) {
                builder.error("expression expected");
            }
            done(operation, type);
            operation = operation.precede();
            type = BINARY[level].get(at());
        }
        operation.drop();
        return true;
    }

    private boolean exponentiation() {
        PsiBuilder.Marker power = mark();
        if (!unary()) {
            power.drop();
            return false;
        }
        if (!consume(STAR_STAR)) {
            power.drop();
            return true;
        }
        // The right operand recurses here, making ** right-associative: 2 ** 3 ** 2 is 2 ** (3 **
        // 2).
        if (!exponentiation()) {
            builder.error("expression expected");
        }
        done(power, EXPONENTIATION_EXPRESSION);
        return true;
    }

    private boolean unary() {
        IElementType type = UNARY.get(at());
        if (type == null) {
            return postfix();
        }
        PsiBuilder.Marker operation = mark();
        advance();
        // Prefix operators nest through recursion: !!x gives two negate nodes around x.
        if (!unary()) {
            builder.error("expression expected");
        }
        done(operation, type);
        return true;
    }

    private boolean postfix() {
        PsiBuilder.Marker operation = mark();
        if (!leftHandSide()) {
            operation.drop();
            return false;
        }
        // i++ needs the operator on the same line; a, a line break and ++b read as a, then the
        // statement ++b.
        if ((is(PLUS_PLUS) || is(MINUS_MINUS)) && !afterNewLine()) {
            IElementType type = is(PLUS_PLUS) ? POST_INCREMENT_EXPRESSION : POST_DECREMENT_EXPRESSION;
            advance();
            done(operation, type);
        } else {
            operation.drop();
        }
        return true;
    }

    /** A primary expression with its member accesses, calls, optional chains and tagged templates. */
    private boolean leftHandSide() {
        PsiBuilder.Marker expression = mark();
        // new.target gets its own node; otherwise the callee may be another new, and only its .
        // and [ ] suffixes are read before the optional arguments, so new a.b.C(1) wraps a.b.C in
        // MEMBER_EXPRESSIONs inside NEW_EXPRESSION, and new Foo needs no parentheses.
        if (is(NEW)) {
            advance();
            if (consume(DOT)) {
                identifierName();
                done(expression, NEW_DOT_TARGET_EXPRESSION);
            } else {
                PsiBuilder.Marker callee = mark();
                if (!(is(NEW) ? leftHandSide() : primary())) {
                    builder.error("expression expected");
                }
                while (is(DOT) || is(OPENING_BRACKET)) {
                    memberSuffix();
                    done(callee, MEMBER_EXPRESSION);
                    callee = callee.precede();
                }
                callee.drop();
                if (is(OPEN_PARENTHESIS)) {
                    arguments();
                }
                done(expression, NEW_EXPRESSION);
            }
        } else if (!primary()) {
            expression.drop();
            return false;
        } else {
            // suffixes returns the still-open marker in front of the chain, which is dropped here.
            expression = suffixes(expression);
            expression.drop();
            return true;
        }
        // precede puts a marker before the finished new expression, so a later .d or (x) wraps
        // around it.
        suffixes(expression.precede()).drop();
        return true;
    }

    private PsiBuilder.Marker suffixes(PsiBuilder.Marker expression) {
        // Each suffix closes current around all read so far and a new marker opens in front:
        // a.b(c)?.d gives OPTIONAL_EXPRESSION around CALL_EXPRESSION around MEMBER_EXPRESSION a.b.
        PsiBuilder.Marker current = expression;
        while (true) {
            if (is(DOT) || is(OPENING_BRACKET)) {
                memberSuffix();
                done(current, MEMBER_EXPRESSION);
            } else if (is(OPEN_PARENTHESIS)) {
                arguments();
                done(current, CALL_EXPRESSION);
            } else if (is(QMARK_DOT)) {
                advance();
                if (is(OPEN_PARENTHESIS)) {
                    arguments();
                } else if (consume(OPENING_BRACKET)) {
                    expressionOrError();
                    expect(CLOSING_BRACKET, "']'");
                } else {
                    identifierName();
                }
                done(current, OPTIONAL_EXPRESSION);
            } else if (is(BACK_QUOTE)) {
                templateLiteral();
                done(current, CALL_EXPRESSION);
            } else {
                return current;
            }
            current = current.precede();
        }
    }

    private void memberSuffix() {
        if (consume(DOT)) {
            // obj.#secret wraps the hash and name in PRIVATE_IDENTIFIER.
            if (is(HASH)) {
                PsiBuilder.Marker privateName = mark();
                advance();
                identifierName();
                done(privateName, PRIVATE_IDENTIFIER);
            } else {
                identifierName();
            }
        } else {
            // Otherwise the token is '[', and any expression up to ']' is the key.
            advance();
            expressionOrError();
            expect(CLOSING_BRACKET, "']'");
        }
    }

    private void arguments() {
        advance();
        if (!is(CLOSE_PARENTHESIS) && !builder.eof()) {
            PsiBuilder.Marker list = mark();
            argument();
            // A trailing comma in f(a, ) is allowed; a spread ...xs gets SPREAD_EXPRESSION.
            while (consume(COMMA) && !is(CLOSE_PARENTHESIS)) {
                argument();
            }
            done(list, ARGUMENT_LIST);
        }
        expect(CLOSE_PARENTHESIS, "')'");
    }

    private void argument() {
        if (is(DOT_DOT_DOT)) {
            PsiBuilder.Marker spread = mark();
            advance();
            assignmentExpressionOrError();
            done(spread, SPREAD_EXPRESSION);
        } else {
            assignmentExpressionOrError();
        }
    }

    private boolean primary() {
        IElementType type = at();
        // Function and class expressions may be anonymous.
        if (type == FUNCTION || type == ASYNC && ahead(1) == FUNCTION) {
            functionDeclaration(true, true);
        } else if (type == CLASS) {
            classDeclaration(true, true);
        } else if (type == OPENING_BRACKET) {
            arrayLiteral();
        } else if (type == OPENING_BRACE) {
            objectLiteral();
        } else if (type == BACK_QUOTE) {
            templateLiteral();
        } else if (type == OPEN_PARENTHESIS) {
            PsiBuilder.Marker parenthesized = mark();
            advance();
            expressionOrError();
            expect(CLOSE_PARENTHESIS, "')'");
            done(parenthesized, PARENTHESIZED_EXPRESSION);
        } else if (type == IDENTIFIER || CONTEXTUAL.contains(type)) {
            PsiBuilder.Marker primary = mark();
            identifier("identifier");
            done(primary, PRIMARY_EXPRESSION);
        } else if (type == THIS || type == SUPER || type == UNDEFINED || type == IMPORT) {
            PsiBuilder.Marker primary = mark();
            advance();
            done(primary, PRIMARY_EXPRESSION);
        } else if (type == NULL || type == TRUE || type == FALSE || type == REGEXP_LITERAL || NUMBERS.contains(type)
            || STRINGS.contains(type)) {
            // Literals get two nodes, PRIMARY_EXPRESSION around LITERAL, and literalValue may add
            // a third inside.
            PsiBuilder.Marker primary = mark();
            PsiBuilder.Marker literal = mark();
            literalValue();
            done(literal, LITERAL);
            done(primary, PRIMARY_EXPRESSION);
        } else {
            return false;
        }
        return true;
    }

    /** A literal token, in its boolean, numeric or string literal node where it has one. */
    private void literalValue() {
        IElementType type = at();
        // Only booleans, numbers and strings get an inner node: 42 gets NUMERIC_LITERAL, while
        // null and a regular expression leave the token directly in LITERAL.
        IElementType node = type == TRUE || type == FALSE ? BOOLEAN_LITERAL
            : NUMBERS.contains(type) ? NUMERIC_LITERAL : STRINGS.contains(type) ? STRING_LITERAL : null;
        PsiBuilder.Marker literal = mark();
        advance();
        if (node == null) {
            literal.drop();
        } else {
            done(literal, node);
        }
    }

    private void arrayLiteral() {
        PsiBuilder.Marker array = mark();
        advance();
        if (!is(CLOSING_BRACKET) && !builder.eof()) {
            PsiBuilder.Marker list = mark();
            while (!builder.eof() && !is(CLOSING_BRACKET)) {
                // A run of commas becomes one ELISION, including a comma that only separates: [a,
                // b] gives a, ELISION, b and [a,,b] gives a, an ELISION of two commas, b.
                if (is(COMMA)) {
                    PsiBuilder.Marker elision = mark();
                    while (consume(COMMA)) {
                        continue;
                    }
                    done(elision, ELISION);
                    continue;
                }
                if (is(DOT_DOT_DOT)) {
                    PsiBuilder.Marker rest = mark();
                    advance();
                    assignmentExpressionOrError();
                    done(rest, ARRAY_ELEMENT_REST);
                } else if (!assignmentExpression(false)) {
                    builder.error("expression expected");
                    break;
                }
                if (!is(COMMA) && !is(CLOSING_BRACKET)) {
                    break;
                }
            }
            done(list, ELEMENT_LIST);
        }
        expect(CLOSING_BRACKET, "']'");
        done(array, ARRAY_LITERAL);
    }

    private void objectLiteral() {
        PsiBuilder.Marker object = mark();
        advance();
        while (!builder.eof() && !is(CLOSING_BRACE)) {
            // The loop ends after a property with no comma, so a trailing comma in {a: 1,} is
            // allowed and two properties without one get '}' expected.
            if (!propertyDefinition() || !consume(COMMA)) {
                break;
            }
        }
        expect(CLOSING_BRACE, "'}'");
        done(object, OBJECT_LITERAL);
    }

    private boolean propertyDefinition() {
        PsiBuilder.Marker property = mark();
        // Order matters: { ...o } is a spread, { get x() {} } a method found by the probe, { a }
        // and { a = 1 } shorthands, and { [k]: v } a key and value.
        if (consume(DOT_DOT_DOT)) {
            assignmentExpressionOrError();
        } else if (isMethodStart()) {
            methodDefinition();
        } else if (isIdentifier() && ahead(1) != COLON && ahead(1) != OPEN_PARENTHESIS) {
            PsiBuilder.Marker shorthand = mark();
            identifier("name");
            done(shorthand, PRIMARY_EXPRESSION);
            if (consume(ASSIGN)) {
                assignmentExpressionOrError();
            }
        } else if (startsPropertyName()) {
            PsiBuilder.Marker keyValue = mark();
            PsiBuilder.Marker key = mark();
            propertyName();
            done(key, KEY);
            expect(COLON, "':'");
            assignmentExpressionOrError();
            done(keyValue, OBJECT_KEY_VALUE);
        } else {
            property.drop();
            builder.error("property expected");
            return false;
        }
        done(property, PROPERTY_DEFINITION);
        return true;
    }

    private void templateLiteral() {
        PsiBuilder.Marker template = mark();
        advance();
        // Between backquotes only ${ ... } gets a TEMPLATE_INTERPOLATION node; other tokens stay
        // flat. Reaching the end reports '`' expected but still closes the template.
        while (!builder.eof()) {
            if (consume(BACK_QUOTE)) {
                done(template, TEMPLATE_LITERAL);
                return;
            }
            if (is(DOLLAR_OPENING_BRACE)) {
                PsiBuilder.Marker interpolation = mark();
                advance();
                expressionOrError();
                expect(CLOSING_BRACE, "'}'");
                done(interpolation, TEMPLATE_INTERPOLATION);
            } else {
                advance();
            }
        }
        builder.error("'`' expected");
        done(template, TEMPLATE_LITERAL);
    }
}
