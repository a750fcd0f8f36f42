// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.java;

import static com.intellij.psi.impl.source.tree.JavaElementType.*;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.List;

/**
 * A recursive-descent parser of Java files into the node kinds of JavaElementType. It recovers from missing tokens as
 * code being typed needs: what is missing becomes an error element, and what was parsed keeps its node.
 */
public class JavaParser implements PsiParser {
    private static final List<String> PRIMITIVES = Arrays.asList("boolean", "byte", "char", "short", "int", "long",
            "float", "double", "void");
    private static final List<String> MODIFIERS = Arrays.asList("public", "protected", "private", "static", "abstract",
            "final", "native", "synchronized", "transient", "volatile", "strictfp", "default", "sealed");
    private static final List<String> ASSIGNMENTS = Arrays.asList("=", "+=", "-=", "*=", "/=", "&=", "|=", "^=", "%=",
            "<<=", ">>=", ">>>=");
    private static final List<List<String>> BINARY_LEVELS = Arrays.asList(Arrays.asList("||"), Arrays.asList("&&"),
            Arrays.asList("|"), Arrays.asList("^"), Arrays.asList("&"), Arrays.asList("==", "!="),
            Arrays.asList("<", ">", "<=", ">=", "instanceof"), Arrays.asList("<<", ">>", ">>>"),
            Arrays.asList("+", "-"), Arrays.asList("*", "/", "%"));
    private static final List<String> PREFIXES = Arrays.asList("+", "-", "++", "--", "!", "~");

    private PsiBuilder builder;

    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        this.builder = builder;
        PsiBuilder.Marker file = builder.mark();
        parseFile();
        file.done(root);
        return builder.getTreeBuilt();
    }

    private String text() {
        return builder.getTokenText();
    }

    private boolean at(String text) {
        return text.equals(builder.getTokenText()) && builder.getTokenType() != JavaTokenType.STRING_LITERAL;
    }

    private boolean atIdentifier() {
        return builder.getTokenType() == JavaTokenType.IDENTIFIER;
    }

    private boolean ahead(int steps, String text) {
        return builder.lookAhead(steps) == JavaTokenType.forText(text);
    }

    private boolean eat(String text) {
        if (at(text)) {
            builder.advanceLexer();
            return true;
        }
        return false;
    }

    private void expect(String text) {
        if (!eat(text)) {
            builder.error("'" + text + "' expected");
        }
    }

    private void expectIdentifier() {
        if (atIdentifier()) {
            builder.advanceLexer();
        } else {
            builder.error("identifier expected");
        }
    }

    private void parseFile() {
        if (at("package")) {
            PsiBuilder.Marker statement = builder.mark();
            builder.advanceLexer();
            parseReference(false);
            expect(";");
            statement.done(PACKAGE_STATEMENT);
        }
        PsiBuilder.Marker imports = builder.mark();
        while (at("import")) {
            PsiBuilder.Marker statement = builder.mark();
            builder.advanceLexer();
            // The imported name gets no reference node in this stub, and a static import is still
            // an IMPORT_STATEMENT. The IntelliJ Java parser builds a JAVA_CODE_REFERENCE for the
            // name, and an IMPORT_STATIC_STATEMENT with an IMPORT_STATIC_REFERENCE for a static
            // import.
            eat("static");
            while (atIdentifier() || at(".") || at("*")) {
                builder.advanceLexer();
            }
            expect(";");
            statement.done(IMPORT_STATEMENT);
        }
        imports.done(IMPORT_LIST);
        while (!builder.eof()) {
            if (eat(";")) {
                continue;
            }
            PsiBuilder.Marker declaration = builder.mark();
            parseModifiers();
            if (atClassStart()) {
                parseClassRest(declaration);
            } else {
                declaration.drop();
                // A module declaration has no rule in this stub: module and each token after it
                // become error elements one at a time. The IntelliJ Java parser builds a MODULE
                // node for it.
                errorAdvance("class or interface expected");
            }
        }
    }

    private void errorAdvance(String message) {
        PsiBuilder.Marker error = builder.mark();
        builder.advanceLexer();
        error.error(message);
    }

    private void parseModifiers() {
        PsiBuilder.Marker modifiers = builder.mark();
        while (true) {
            if (at("@") && !ahead(1, "interface")) {
                parseAnnotation();
            } else if (MODIFIERS.contains(text()) && !ahead(1, ":") && !ahead(1, "->")) {
                builder.advanceLexer();
            } else {
                break;
            }
        }
        modifiers.done(MODIFIER_LIST);
    }

    private void parseAnnotation() {
        PsiBuilder.Marker annotation = builder.mark();
        builder.advanceLexer();
        if (atIdentifier()) {
            parseReference(false);
        }
        if (at("(")) {
            // The annotation's arguments are skipped here as balanced tokens that get no nodes,
            // unlike in the IntelliJ Java parser, which parses them into an
            // ANNOTATION_PARAMETER_LIST of NAME_VALUE_PAIR elements.
            skipBalanced("(", ")");
        }
        annotation.done(ANNOTATION);
    }

    private void skipBalanced(String open, String close) {
        int depth = 0;
        do {
            depth += at(open) ? 1 : at(close) ? -1 : 0;
            builder.advanceLexer();
        } while (depth > 0 && !builder.eof());
    }

    private boolean atClassStart() {
        return at("class") || at("interface") || at("enum") || at("@") && ahead(1, "interface")
                || at("record") && builder.lookAhead(1) == JavaTokenType.IDENTIFIER;
    }

    /** The keyword and what follows it; the marker began before the modifiers. */
    private void parseClassRest(PsiBuilder.Marker declaration) {
        boolean isEnum = at("enum");
        boolean isRecord = at("record");
        eat("@");
        builder.advanceLexer();
        expectIdentifier();
        if (at("<")) {
            parseTypeParameters();
        }
        if (isRecord && at("(")) {
            // Record components are parsed as an ordinary PARAMETER_LIST of PARAMETER nodes in
            // this stub, unlike in the IntelliJ Java parser, which builds a RECORD_HEADER of
            // RECORD_COMPONENT nodes.
            parseParameters();
        }
        parseReferenceList(EXTENDS_LIST, "extends");
        parseReferenceList(IMPLEMENTS_LIST, "implements");
        if (eat("permits")) {
            // The permitted classes get no list node in this stub, so their references sit
            // directly in the CLASS node. The IntelliJ Java parser wraps them in a PERMITS_LIST,
            // as it wraps extends and implements.
            do {
                parseReference(true);
            } while (eat(","));
        }
        if (at("{")) {
            parseClassBody(isEnum);
        } else {
            builder.error("'{' expected");
        }
        declaration.done(CLASS);
    }

    private void parseReferenceList(IElementType type, String keyword) {
        PsiBuilder.Marker list = builder.mark();
        if (eat(keyword)) {
            do {
                if (atIdentifier()) {
                    parseReference(true);
                } else {
                    builder.error("class name expected");
                }
            } while (eat(","));
        }
        list.done(type);
    }

    private void parseClassBody(boolean isEnum) {
        builder.advanceLexer();
        if (isEnum) {
            parseEnumConstants();
        }
        while (!builder.eof() && !at("}")) {
            int before = builder.getCurrentOffset();
            parseMember();
            if (builder.getCurrentOffset() == before && !builder.eof() && !at("}")) {
                errorAdvance("member expected");
            }
        }
        expect("}");
    }

    private void parseEnumConstants() {
        while (atIdentifier() || at("@")) {
            PsiBuilder.Marker constant = builder.mark();
            parseModifiers();
            expectIdentifier();
            if (at("(")) {
                parseArguments();
            }
            if (at("{")) {
                PsiBuilder.Marker body = builder.mark();
                parseClassBody(false);
                // An enum constant's body is an ANONYMOUS_CLASS here, unlike in the IntelliJ Java
                // parser, which makes it an ENUM_CONSTANT_INITIALIZER.
                body.done(ANONYMOUS_CLASS);
            }
            constant.done(ENUM_CONSTANT);
            if (!eat(",")) {
                break;
            }
        }
        eat(";");
    }

    private void parseMember() {
        if (eat(";")) {
            return;
        }
        if (at("{") || at("static") && ahead(1, "{")) {
            PsiBuilder.Marker initializer = builder.mark();
            PsiBuilder.Marker modifiers = builder.mark();
            eat("static");
            modifiers.done(MODIFIER_LIST);
            parseBlock();
            initializer.done(CLASS_INITIALIZER);
            return;
        }
        PsiBuilder.Marker member = builder.mark();
        parseModifiers();
        if (atClassStart()) {
            parseClassRest(member);
            return;
        }
        if (at("<")) {
            parseTypeParameters();
        }
        if (atIdentifier() && ahead(1, "(")) {
            builder.advanceLexer();
            parseMethodRest(member);
            return;
        }
        if (!parseType()) {
            member.drop();
            return;
        }
        if (!atIdentifier()) {
            // A type with no name yet, as while a member is typed: the type stays a child of the class.
            member.drop();
            builder.error("identifier expected");
            return;
        }
        builder.advanceLexer();
        if (at("(")) {
            parseMethodRest(member);
            return;
        }
        parseDimensions();
        if (eat("=")) {
            parseVariableInitializer();
        }
        while (at(",")) {
            member.done(FIELD);
            builder.advanceLexer();
            member = builder.mark();
            expectIdentifier();
            parseDimensions();
            if (eat("=")) {
                parseVariableInitializer();
            }
        }
        expect(";");
        member.done(FIELD);
    }

    private void parseMethodRest(PsiBuilder.Marker method) {
        parseParameters();
        parseDimensions();
        parseReferenceList(THROWS_LIST, "throws");
        if (at("{")) {
            parseBlock();
        } else if (eat("default")) {
            // A method with a default value still ends as a METHOD node in this stub. The IntelliJ
            // Java parser makes the methods of an annotation interface ANNOTATION_METHOD nodes.
            parseVariableInitializer();
            expect(";");
        } else {
            expect(";");
        }
        method.done(METHOD);
    }

    /** Array dimensions, each possibly annotated: String @NonNull []. */
    private void parseDimensions() {
        while (at("[") && ahead(1, "]") || at("@") && !ahead(1, "interface") && annotatesDimension()) {
            if (at("@")) {
                parseAnnotation();
                continue;
            }
            builder.advanceLexer();
            builder.advanceLexer();
        }
    }

    private boolean annotatesDimension() {
        PsiBuilder.Marker probe = builder.mark();
        parseAnnotation();
        boolean dimension = at("[") || at("...");
        probe.rollbackTo();
        return dimension;
    }

    private void parseTypeParameters() {
        PsiBuilder.Marker list = builder.mark();
        builder.advanceLexer();
        while (atIdentifier() || at("@")) {
            PsiBuilder.Marker parameter = builder.mark();
            while (at("@")) {
                parseAnnotation();
            }
            expectIdentifier();
            if (eat("extends")) {
                // The bounds get no list node in this stub, so their TYPE nodes sit directly in
                // the TYPE_PARAMETER. The IntelliJ Java parser puts a type parameter's bounds in
                // an EXTENDS_BOUND_LIST.
                do {
                    parseType();
                } while (eat("&"));
            }
            parameter.done(TYPE_PARAMETER);
            if (!eat(",")) {
                break;
            }
        }
        expect(">");
        list.done(TYPE_PARAMETER_LIST);
    }

    private void parseParameters() {
        PsiBuilder.Marker list = builder.mark();
        builder.advanceLexer();
        while (!at(")") && !builder.eof() && !at("{") && !at(";")) {
            PsiBuilder.Marker parameter = builder.mark();
            parseModifiers();
            if (!parseType()) {
                parameter.drop();
                builder.error("parameter expected");
                break;
            }
            expectIdentifier();
            parseDimensions();
            parameter.done(PARAMETER);
            if (!eat(",")) {
                break;
            }
        }
        expect(")");
        list.done(PARAMETER_LIST);
    }

    /** A type, with its type arguments and array dimensions; false, consuming nothing, where none starts. */
    private boolean parseType() {
        PsiBuilder.Marker type = builder.mark();
        while (at("@")) {
            parseAnnotation();
        }
        if (PRIMITIVES.contains(text())) {
            builder.advanceLexer();
        } else if (at("?")) {
            builder.advanceLexer();
            if (eat("extends") || eat("super")) {
                parseType();
            }
        } else if (atIdentifier()) {
            if (!parseReference(true)) {
                type.done(TYPE);
                return false;
            }
        } else {
            type.rollbackTo();
            return false;
        }
        parseDimensions();
        eat("...");
        type.done(TYPE);
        return true;
    }

    /** A possibly qualified class name; false when its type arguments are not closed. */
    private boolean parseReference(boolean typeArguments) {
        PsiBuilder.Marker reference = builder.mark();
        builder.advanceLexer();
        boolean closed = !typeArguments || !at("<") || parseTypeArguments();
        reference.done(JAVA_CODE_REFERENCE);
        while (closed && at(".") && (builder.lookAhead(1) == JavaTokenType.IDENTIFIER || ahead(1, "@"))) {
            reference = reference.precede();
            builder.advanceLexer();
            while (at("@")) {
                parseAnnotation();
            }
            expectIdentifier();
            closed = !typeArguments || !at("<") || parseTypeArguments();
            reference.done(JAVA_CODE_REFERENCE);
        }
        return closed;
    }

    private boolean parseTypeArguments() {
        PsiBuilder.Marker list = builder.mark();
        builder.advanceLexer();
        boolean closed = true;
        if (!at(">")) {
            do {
                if (!parseType()) {
                    closed = false;
                    break;
                }
            } while (eat(","));
        }
        closed = closed && eat(">");
        if (!closed) {
            builder.error("'>' expected");
        }
        list.done(REFERENCE_PARAMETER_LIST);
        return closed;
    }

    private void parseBlock() {
        PsiBuilder.Marker block = builder.mark();
        expect("{");
        while (!builder.eof() && !at("}")) {
            parseStatementOrError();
        }
        expect("}");
        block.done(CODE_BLOCK);
    }

    private void parseStatementOrError() {
        int before = builder.getCurrentOffset();
        if (builder.eof() || at("}")) {
            builder.error("statement expected");
            return;
        }
        parseStatement();
        if (builder.getCurrentOffset() == before && !builder.eof()) {
            errorAdvance("statement expected");
        }
    }

    private void parseStatement() {
        PsiBuilder.Marker statement = builder.mark();
        String text = text();
        switch (text) {
            case "{":
                parseBlock();
                statement.done(BLOCK_STATEMENT);
                return;
            case ";":
                builder.advanceLexer();
                statement.done(EMPTY_STATEMENT);
                return;
            case "if":
                builder.advanceLexer();
                parseCondition();
                parseStatementOrError();
                if (eat("else")) {
                    parseStatementOrError();
                }
                statement.done(IF_STATEMENT);
                return;
            case "while":
                builder.advanceLexer();
                parseCondition();
                parseStatementOrError();
                statement.done(WHILE_STATEMENT);
                return;
            case "do":
                builder.advanceLexer();
                parseStatementOrError();
                expect("while");
                parseCondition();
                expect(";");
                statement.done(DO_WHILE_STATEMENT);
                return;
            case "for":
                parseFor(statement);
                return;
            case "return":
            case "throw":
                builder.advanceLexer();
                if (!at(";") && !at("}")) {
                    parseExpressionOrError();
                }
                expect(";");
                statement.done("return".equals(text) ? RETURN_STATEMENT : THROW_STATEMENT);
                return;
            case "break":
            case "continue":
                builder.advanceLexer();
                if (atIdentifier()) {
                    builder.advanceLexer();
                }
                expect(";");
                statement.done("break".equals(text) ? BREAK_STATEMENT : CONTINUE_STATEMENT);
                return;
            case "try":
                parseTry(statement);
                return;
            case "switch":
                parseSwitch(statement, SWITCH_STATEMENT);
                return;
            case "assert":
                builder.advanceLexer();
                parseExpressionOrError();
                if (eat(":")) {
                    parseExpressionOrError();
                }
                expect(";");
                statement.done(ASSERT_STATEMENT);
                return;
            default:
                break;
        }
        if (at("yield") && !ahead(1, "=") && !ahead(1, "(") && !ahead(1, ".") && !ahead(1, ";")) {
            builder.advanceLexer();
            parseExpressionOrError();
            expect(";");
            statement.done(YIELD_STATEMENT);
        } else if (at("synchronized") && ahead(1, "(")) {
            builder.advanceLexer();
            parseCondition();
            parseBlock();
            statement.done(SYNCHRONIZED_STATEMENT);
        } else if (atIdentifier() && ahead(1, ":")) {
            builder.advanceLexer();
            builder.advanceLexer();
            parseStatementOrError();
            statement.done(LABELED_STATEMENT);
        } else if (atDeclaration()) {
            parseDeclaration(statement);
        } else {
            parseExpressionStatement(statement);
        }
    }

    /** Modifiers, a local class, a primitive type, or a type followed by a name. */
    private boolean atDeclaration() {
        if (at("final") || at("@") || atClassStart() || MODIFIERS.contains(text()) && !at("default")) {
            return true;
        }
        if (PRIMITIVES.contains(text())) {
            return !ahead(1, ".");
        }
        if (!atIdentifier()) {
            return false;
        }
        PsiBuilder.Marker probe = builder.mark();
        boolean declaration = parseType() && atIdentifier();
        probe.rollbackTo();
        return declaration;
    }

    private void parseDeclaration(PsiBuilder.Marker statement) {
        PsiBuilder.Marker variable = builder.mark();
        parseModifiers();
        if (atClassStart()) {
            parseClassRest(variable);
            statement.done(DECLARATION_STATEMENT);
            return;
        }
        parseType();
        parseVariableRest(variable, LOCAL_VARIABLE);
        expect(";");
        statement.done(DECLARATION_STATEMENT);
    }

    /** The name, dimensions and initializer of a variable, then those of the variables after commas. */
    private void parseVariableRest(PsiBuilder.Marker variable, IElementType type) {
        while (true) {
            expectIdentifier();
            parseDimensions();
            if (eat("=")) {
                parseVariableInitializer();
            }
            variable.done(type);
            if (!eat(",")) {
                return;
            }
            variable = builder.mark();
        }
    }

    private void parseExpressionStatement(PsiBuilder.Marker statement) {
        if (!parseExpression()) {
            statement.drop();
            return;
        }
        expect(";");
        statement.done(EXPRESSION_STATEMENT);
    }

    private void parseCondition() {
        expect("(");
        parseExpressionOrError();
        expect(")");
    }

    private void parseFor(PsiBuilder.Marker statement) {
        builder.advanceLexer();
        expect("(");
        PsiBuilder.Marker probe = builder.mark();
        parseModifiers();
        boolean foreach = parseType() && atIdentifier() && ahead(1, ":");
        probe.rollbackTo();
        if (foreach) {
            PsiBuilder.Marker parameter = builder.mark();
            parseModifiers();
            parseType();
            builder.advanceLexer();
            parameter.done(PARAMETER);
            builder.advanceLexer();
            parseExpressionOrError();
            expect(")");
            parseStatementOrError();
            statement.done(FOREACH_STATEMENT);
            return;
        }
        PsiBuilder.Marker initialization = builder.mark();
        if (eat(";")) {
            initialization.done(EMPTY_STATEMENT);
        } else if (atDeclaration()) {
            parseDeclaration(initialization);
        } else {
            // Several initializing expressions, as in for (i = 0, j = 1; ...), still make one
            // EXPRESSION_STATEMENT here, with no list node around them. The IntelliJ Java parser
            // builds an EXPRESSION_LIST_STATEMENT that holds an EXPRESSION_LIST.
            parseExpressionList();
            expect(";");
            initialization.done(EXPRESSION_STATEMENT);
        }
        if (!at(";")) {
            parseExpressionOrError();
        }
        expect(";");
        if (!at(")")) {
            PsiBuilder.Marker update = builder.mark();
            boolean list = parseExpressionList();
            // The EXPRESSION_LIST_STATEMENT built here holds the expressions directly. The
            // IntelliJ Java parser wraps them in an EXPRESSION_LIST inside it.
            update.done(list ? EXPRESSION_LIST_STATEMENT : EXPRESSION_STATEMENT);
        }
        expect(")");
        parseStatementOrError();
        statement.done(FOR_STATEMENT);
    }

    /** Expressions separated by commas; true when there was more than one. */
    private boolean parseExpressionList() {
        parseExpressionOrError();
        boolean list = false;
        while (eat(",")) {
            parseExpressionOrError();
            list = true;
        }
        return list;
    }

    private void parseTry(PsiBuilder.Marker statement) {
        builder.advanceLexer();
        if (at("(")) {
            PsiBuilder.Marker resources = builder.mark();
            builder.advanceLexer();
            while (!at(")") && !builder.eof()) {
                if (atDeclaration()) {
                    PsiBuilder.Marker resource = builder.mark();
                    parseModifiers();
                    parseType();
                    parseVariableRest(resource, RESOURCE_VARIABLE);
                } else {
                    // An expression used as a resource, such as an existing variable, stands bare
                    // in the RESOURCE_LIST here. The IntelliJ Java parser wraps it in a
                    // RESOURCE_EXPRESSION.
                    parseExpressionOrError();
                }
                if (!eat(";")) {
                    break;
                }
            }
            expect(")");
            resources.done(RESOURCE_LIST);
        }
        parseBlock();
        while (at("catch")) {
            PsiBuilder.Marker section = builder.mark();
            builder.advanceLexer();
            expect("(");
            PsiBuilder.Marker parameter = builder.mark();
            parseModifiers();
            PsiBuilder.Marker union = builder.mark();
            parseType();
            boolean isUnion = false;
            while (eat("|")) {
                parseType();
                isUnion = true;
            }
            if (isUnion) {
                union.done(TYPE);
            } else {
                union.drop();
            }
            expectIdentifier();
            parameter.done(PARAMETER);
            expect(")");
            parseBlock();
            section.done(CATCH_SECTION);
        }
        if (eat("finally")) {
            parseBlock();
        }
        statement.done(TRY_STATEMENT);
    }

    private void parseSwitch(PsiBuilder.Marker statement, IElementType type) {
        builder.advanceLexer();
        parseCondition();
        expect("{");
        while (!builder.eof() && !at("}")) {
            if (at("case") || at("default")) {
                PsiBuilder.Marker label = builder.mark();
                if (at("case")) {
                    builder.advanceLexer();
                    // The case values get no list node in this stub. The IntelliJ Java parser puts
                    // them in a CASE_LABEL_ELEMENT_LIST.
                    parseExpressionList();
                } else {
                    builder.advanceLexer();
                }
                // A label ending in -> becomes a SWITCH_LABEL_STATEMENT, just like one ending in
                // ':', and what follows it is parsed as sibling statements. The IntelliJ Java
                // parser makes such a rule a SWITCH_LABELED_RULE that holds its body.
                if (!eat(":")) {
                    expect("->");
                }
                label.done(SWITCH_LABEL_STATEMENT);
            } else {
                parseStatementOrError();
            }
        }
        expect("}");
        statement.done(type);
    }

    private void parseVariableInitializer() {
        if (at("{")) {
            parseArrayInitializer();
        } else {
            parseExpressionOrError();
        }
    }

    private void parseArrayInitializer() {
        PsiBuilder.Marker initializer = builder.mark();
        builder.advanceLexer();
        while (!at("}") && !builder.eof()) {
            parseVariableInitializer();
            if (!eat(",")) {
                break;
            }
        }
        expect("}");
        initializer.done(ARRAY_INITIALIZER_EXPRESSION);
    }

    private void parseExpressionOrError() {
        if (!parseExpression()) {
            builder.error("expression expected");
        }
    }

    /** An expression; false, consuming nothing, where none starts. */
    private boolean parseExpression() {
        if (atLambda()) {
            parseLambda();
            return true;
        }
        PsiBuilder.Marker assignment = builder.mark();
        if (!parseConditional()) {
            assignment.drop();
            return false;
        }
        String operator = operatorAhead(ASSIGNMENTS);
        if (operator != null) {
            advanceOperator(operator);
            parseExpressionOrError();
            assignment.done(ASSIGNMENT_EXPRESSION);
        } else {
            assignment.drop();
        }
        return true;
    }

    private boolean parseConditional() {
        PsiBuilder.Marker conditional = builder.mark();
        if (!parseBinary(0)) {
            conditional.drop();
            return false;
        }
        if (eat("?")) {
            parseExpressionOrError();
            expect(":");
            parseExpressionOrError();
            conditional.done(CONDITIONAL_EXPRESSION);
        } else {
            conditional.drop();
        }
        return true;
    }

    /** Operands at one precedence level: two make a binary expression, more with one operator a polyadic one. */
    private boolean parseBinary(int level) {
        if (level == BINARY_LEVELS.size()) {
            return parseUnary();
        }
        PsiBuilder.Marker expression = builder.mark();
        if (!parseBinary(level + 1)) {
            expression.drop();
            return false;
        }
        int operands = 1;
        String current = null;
        while (true) {
            String operator = operatorAhead(BINARY_LEVELS.get(level));
            if (operator == null) {
                break;
            }
            if ("instanceof".equals(operator)) {
                if (operands > 1) {
                    expression.done(operands > 2 ? POLYADIC_EXPRESSION : BINARY_EXPRESSION);
                    expression = expression.precede();
                }
                builder.advanceLexer();
                if (!parseType()) {
                    builder.error("type expected");
                }
                // A pattern variable after the type is consumed here with no node of its own. The
                // IntelliJ Java parser builds a TYPE_TEST_PATTERN with a PATTERN_VARIABLE for it.
                if (atIdentifier()) {
                    builder.advanceLexer();
                }
                expression.done(INSTANCE_OF_EXPRESSION);
                expression = expression.precede();
                operands = 1;
                current = null;
                continue;
            }
            if (current != null && !current.equals(operator)) {
                expression.done(operands > 2 ? POLYADIC_EXPRESSION : BINARY_EXPRESSION);
                expression = expression.precede();
                operands = 1;
            }
            current = operator;
            advanceOperator(operator);
            if (!parseBinary(level + 1)) {
                builder.error("expression expected");
            }
            operands++;
        }
        if (operands > 1) {
            expression.done(operands > 2 ? POLYADIC_EXPRESSION : BINARY_EXPRESSION);
        } else {
            expression.drop();
        }
        return true;
    }

    /**
     * The operator of the list that the next tokens form. '>' is lexed alone: adjacent '>' and '=' tokens make the
     * longer operators.
     */
    private String operatorAhead(List<String> operators) {
        String text = text();
        if (text == null) {
            return null;
        }
        if (">".equals(text)) {
            StringBuilder merged = new StringBuilder(">");
            for (int i = 1; ; i++) {
                IElementType next = builder.rawLookup(i);
                if (next == JavaTokenType.forText(">") && merged.indexOf("=") < 0 && merged.length() < 3) {
                    merged.append('>');
                } else if (next == JavaTokenType.forText("=") && merged.indexOf("=") < 0) {
                    merged.append('=');
                } else if (next == JavaTokenType.forText("==") && merged.indexOf("=") < 0) {
                    merged.append('=');
                    break;
                } else {
                    break;
                }
            }
            text = merged.toString();
        }
        return operators.contains(text) ? text : null;
    }

    /** Consumes the operator's tokens; one made of several becomes one token. */
    private void advanceOperator(String operator) {
        if (!operator.startsWith(">") || operator.length() == 1) {
            builder.advanceLexer();
            return;
        }
        PsiBuilder.Marker token = builder.mark();
        int length = 0;
        while (length < operator.length()) {
            length += builder.getTokenText().length();
            builder.advanceLexer();
        }
        token.collapse(JavaTokenType.forText(operator));
    }

    private boolean parseUnary() {
        if (PREFIXES.contains(text())) {
            PsiBuilder.Marker prefix = builder.mark();
            builder.advanceLexer();
            if (!parseUnary()) {
                builder.error("expression expected");
            }
            prefix.done(PREFIX_EXPRESSION);
            return true;
        }
        if (at("(") && atCast()) {
            PsiBuilder.Marker cast = builder.mark();
            builder.advanceLexer();
            parseType();
            expect(")");
            if (atLambda()) {
                parseLambda();
            } else if (!parseUnary()) {
                builder.error("expression expected");
            }
            cast.done(TYPE_CAST_EXPRESSION);
            return true;
        }
        PsiBuilder.Marker postfix = builder.mark();
        if (!parsePrimary()) {
            postfix.drop();
            return false;
        }
        while (at("++") || at("--")) {
            builder.advanceLexer();
            postfix.done(POSTFIX_EXPRESSION);
            postfix = postfix.precede();
        }
        postfix.drop();
        return true;
    }

    /** "(" type ")" before an operand: a primitive type, or a class type followed by what only starts an operand. */
    private boolean atCast() {
        PsiBuilder.Marker probe = builder.mark();
        builder.advanceLexer();
        boolean primitive = PRIMITIVES.contains(text());
        boolean cast = parseType() && eat(")");
        if (cast && !primitive) {
            IElementType next = builder.getTokenType();
            String text = text();
            cast = next == JavaTokenType.IDENTIFIER || next == JavaTokenType.STRING_LITERAL
                    || next == JavaTokenType.INTEGER_LITERAL || next == JavaTokenType.LONG_LITERAL
                    || next == JavaTokenType.FLOAT_LITERAL || next == JavaTokenType.DOUBLE_LITERAL
                    || next == JavaTokenType.CHARACTER_LITERAL
                    || Arrays.asList("(", "!", "~", "this", "super", "new", "true", "false", "null").contains(text);
        }
        probe.rollbackTo();
        return cast;
    }

    private boolean atLambda() {
        if (atIdentifier()) {
            return ahead(1, "->");
        }
        if (!at("(")) {
            return false;
        }
        int depth = 0;
        for (int i = 0; ; i++) {
            IElementType type = builder.lookAhead(i);
            if (type == null) {
                return false;
            }
            depth += type == JavaTokenType.forText("(") ? 1 : type == JavaTokenType.forText(")") ? -1 : 0;
            if (depth == 0) {
                return builder.lookAhead(i + 1) == JavaTokenType.forText("->");
            }
        }
    }

    private void parseLambda() {
        PsiBuilder.Marker lambda = builder.mark();
        PsiBuilder.Marker parameters = builder.mark();
        if (atIdentifier()) {
            PsiBuilder.Marker parameter = builder.mark();
            builder.mark().done(MODIFIER_LIST);
            builder.advanceLexer();
            parameter.done(PARAMETER);
        } else {
            builder.advanceLexer();
            while (!at(")") && !builder.eof()) {
                PsiBuilder.Marker parameter = builder.mark();
                parseModifiers();
                if (!(atIdentifier() && (ahead(1, ",") || ahead(1, ")")))) {
                    parseType();
                }
                expectIdentifier();
                parameter.done(PARAMETER);
                if (!eat(",")) {
                    break;
                }
            }
            expect(")");
        }
        parameters.done(PARAMETER_LIST);
        builder.advanceLexer();
        if (at("{")) {
            parseBlock();
        } else {
            parseExpressionOrError();
        }
        lambda.done(LAMBDA_EXPRESSION);
    }

    private boolean parsePrimary() {
        PsiBuilder.Marker primary = builder.mark();
        IElementType type = builder.getTokenType();
        if (type == JavaTokenType.INTEGER_LITERAL || type == JavaTokenType.LONG_LITERAL
                || type == JavaTokenType.FLOAT_LITERAL || type == JavaTokenType.DOUBLE_LITERAL
                || type == JavaTokenType.CHARACTER_LITERAL || type == JavaTokenType.STRING_LITERAL
                || at("true") || at("false") || at("null")) {
            builder.advanceLexer();
            primary.done(LITERAL_EXPRESSION);
        } else if (at("this") || at("super")) {
            boolean isThis = at("this");
            builder.advanceLexer();
            primary.done(isThis ? THIS_EXPRESSION : SUPER_EXPRESSION);
            if (at("(")) {
                primary = primary.precede();
                parseArguments();
                primary.done(METHOD_CALL_EXPRESSION);
            }
        } else if (at("(")) {
            builder.advanceLexer();
            parseExpressionOrError();
            expect(")");
            primary.done(PARENTH_EXPRESSION);
        } else if (at("new")) {
            parseNew(primary);
        } else if (at("switch")) {
            parseSwitch(primary, SWITCH_EXPRESSION);
        } else if (atIdentifier()) {
            builder.advanceLexer();
            primary.done(REFERENCE_EXPRESSION);
            if (at("(")) {
                primary = primary.precede();
                parseArguments();
                primary.done(METHOD_CALL_EXPRESSION);
            }
        } else if (PRIMITIVES.contains(text())) {
            parseType();
            expect(".");
            expect("class");
            primary.done(CLASS_OBJECT_ACCESS_EXPRESSION);
        } else {
            primary.drop();
            return false;
        }
        parseSelectors(primary);
        return true;
    }

    /** What follows an operand: .name, calls, .new, .class, [index] and ::name. */
    private void parseSelectors(PsiBuilder.Marker operand) {
        while (true) {
            PsiBuilder.Marker selector = operand.precede();
            if (at(".")) {
                builder.advanceLexer();
                if (at("<")) {
                    parseTypeArguments();
                }
                if (atIdentifier()) {
                    builder.advanceLexer();
                    selector.done(REFERENCE_EXPRESSION);
                    if (at("(")) {
                        selector = selector.precede();
                        parseArguments();
                        selector.done(METHOD_CALL_EXPRESSION);
                    }
                } else if (at("new")) {
                    parseNew(selector);
                } else if (at("class")) {
                    builder.advanceLexer();
                    selector.done(CLASS_OBJECT_ACCESS_EXPRESSION);
                } else if (at("this") || at("super")) {
                    boolean isThis = at("this");
                    builder.advanceLexer();
                    selector.done(isThis ? THIS_EXPRESSION : SUPER_EXPRESSION);
                } else {
                    builder.error("identifier expected");
                    selector.done(REFERENCE_EXPRESSION);
                }
            } else if (at("[") && ahead(1, "]")) {
                // The array type of String[]::new or String[].class.
                parseDimensions();
                selector.drop();
                continue;
            } else if (at("[")) {
                builder.advanceLexer();
                parseExpressionOrError();
                expect("]");
                selector.done(ARRAY_ACCESS_EXPRESSION);
            } else if (at("::")) {
                builder.advanceLexer();
                if (atIdentifier() || at("new")) {
                    builder.advanceLexer();
                } else {
                    builder.error("identifier expected");
                }
                selector.done(METHOD_REF_EXPRESSION);
            } else {
                selector.drop();
                return;
            }
            operand = selector;
        }
    }

    private void parseNew(PsiBuilder.Marker expression) {
        builder.advanceLexer();
        if (at("<")) {
            parseTypeArguments();
        }
        while (at("@")) {
            parseAnnotation();
        }
        if (PRIMITIVES.contains(text())) {
            builder.advanceLexer();
        } else if (atIdentifier()) {
            parseReference(true);
        } else {
            builder.error("class name expected");
        }
        if (at("[")) {
            while (at("[")) {
                builder.advanceLexer();
                if (!at("]")) {
                    parseExpressionOrError();
                }
                expect("]");
            }
            if (at("{")) {
                parseArrayInitializer();
            }
        } else if (at("(")) {
            parseArguments();
            if (at("{")) {
                PsiBuilder.Marker body = builder.mark();
                parseClassBody(false);
                body.done(ANONYMOUS_CLASS);
            }
        } else {
            builder.error("'(' expected");
        }
        expression.done(NEW_EXPRESSION);
    }

    private void parseArguments() {
        PsiBuilder.Marker arguments = builder.mark();
        builder.advanceLexer();
        while (!at(")") && !builder.eof()) {
            if (!parseExpression()) {
                builder.error("expression expected");
                break;
            }
            if (!eat(",")) {
                break;
            }
        }
        expect(")");
        arguments.done(EXPRESSION_LIST);
    }
}
