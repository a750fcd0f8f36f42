/*
 * Works out the formatter Spacing for one pair of adjacent child nodes under a parent node in the
 * JavaScript PSI tree. The constructor caches both nodes, their element types and the two settings
 * objects, then calls visit on the parent at once. visit handles a few cases that apply across
 * many parents (comments, imports, classes, function declarations, empty statements, negation
 * operands). Every other pair goes to the parent's PSI through accept, so exactly one visitXxx
 * override runs and writes myResult, usually through setSingleSpace, setBraceSpace or
 * setLineBreakSpace. getResult then returns that value, which stays null when no rule matched.
 * Blank-line settings become line-feed minimums by adding one.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptArrayElementRest;
import com.huawei.ace.language.psi.JavaScriptArrayLiteral;
import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptArrowParameterList;
import com.huawei.ace.language.psi.JavaScriptAsyncArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptBindingRestProperty;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptCaseBlock;
import com.huawei.ace.language.psi.JavaScriptCaseClause;
import com.huawei.ace.language.psi.JavaScriptCaseClauses;
import com.huawei.ace.language.psi.JavaScriptCatchBlock;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptCommaExpression;
import com.huawei.ace.language.psi.JavaScriptConditionalExpression;
import com.huawei.ace.language.psi.JavaScriptDefaultClause;
import com.huawei.ace.language.psi.JavaScriptDestructuringParameter;
import com.huawei.ace.language.psi.JavaScriptDoWhileStatement;
import com.huawei.ace.language.psi.JavaScriptElementList;
import com.huawei.ace.language.psi.JavaScriptElision;
import com.huawei.ace.language.psi.JavaScriptElsePart;
import com.huawei.ace.language.psi.JavaScriptExportClause;
import com.huawei.ace.language.psi.JavaScriptExportDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportDefaultAssignment;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptFinallyBlock;
import com.huawei.ace.language.psi.JavaScriptForAwaitStatement;
import com.huawei.ace.language.psi.JavaScriptForStatement;
import com.huawei.ace.language.psi.JavaScriptFromClause;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptNamedImports;
import com.huawei.ace.language.psi.JavaScriptNewExpression;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptParenthesizedExpression;
import com.huawei.ace.language.psi.JavaScriptPostDecrementExpression;
import com.huawei.ace.language.psi.JavaScriptPostIncrementExpression;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptSpreadExpression;
import com.huawei.ace.language.psi.JavaScriptStatementList;
import com.huawei.ace.language.psi.JavaScriptSwitchStatement;
import com.huawei.ace.language.psi.JavaScriptTemplateInterpolation;
import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptUnaryBitNegateExpression;
import com.huawei.ace.language.psi.JavaScriptUnaryMinusExpression;
import com.huawei.ace.language.psi.JavaScriptUnaryNegateExpression;
import com.huawei.ace.language.psi.JavaScriptUnaryPlusExpression;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableDeclarationList;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWhileStatement;
import com.huawei.ace.language.psi.JavaScriptYieldExpression;
import com.huawei.ace.language.psi.impl.JavaScriptTokenTypes;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript spacing processor.
 * 
 */
public class JavaScriptSpacingProcessor extends JavaScriptVisitor {
    /**
     * The block parent.
     */
    private ASTNode myParent;

    /**
     * Left node of the pair whose gap is being formatted. It is also used for text ranges and
     * first-child checks.
     */
    private ASTNode leftNode;

    /**
     * Right node of the pair. visitClass reads its first child, and the negation checks read its
     * PSI and text.
     */
    private ASTNode rightNode;

    /**
     * Shared IntelliJ code style options: blank lines, keep-line-break flags, brace styles and
     * most space-around and space-within switches.
     */
    private final CommonCodeStyleSettings commonSettings;

    /**
     * JavaScript-specific options, such as function blank lines, arrow and generator spacing, ES6
     * import/export braces and interpolation spacing.
     */
    private final JavaScriptCodeStyleSettings customSettings;

    /**
     * Spacing chosen for this pair. It stays null until a rule assigns it. Later assignments in
     * the same visitor replace earlier ones, so the last matching rule wins.
     */
    private Spacing myResult;

    /**
     * Element type of leftNode, cached once so that each rule can compare it by reference.
     */
    private final IElementType leftType;

    /**
     * Element type of rightNode, cached the same way as leftType.
     */
    private final IElementType rightType;

    /**
     * Instance of spacing processor.
     *
     * @param parent The parent node to begin with.
     * @param lNode The left node.
     * @param rNode The right node.
     * @param settings The common settings.
     * @param jsSettings The java script custom settings.
     */
    public JavaScriptSpacingProcessor(
        ASTNode parent, ASTNode lNode, ASTNode rNode, CommonCodeStyleSettings settings,
        JavaScriptCodeStyleSettings jsSettings) {
        // All state is set before visit runs, because visit and every visitor method read these
        // fields.
        myParent = parent;
        leftNode = lNode;
        rightNode = rNode;
        commonSettings = settings;
        customSettings = jsSettings;
        // getElementType is called on both nodes right away, so lNode and rNode must be non-null
        // even when parent is null.
        leftType = lNode.getElementType();
        rightType = rNode.getElementType();
        // With no parent nothing is computed, and getResult returns null for this pair.
        if (parent != null) {
            visit(parent);
        }
    }

    /**
     * Visit a node for right spacing.
     *
     * @param node The node to be processed.
     */
    public void visit(ASTNode node) {
        // The branches are checked in order and the first match wins. After a comment the gap gets
        // zero spaces and no forced break, but line breaks and blank lines that are already there
        // are kept.
        if (leftType == JavaScriptTypes.COMMENT) {
            myResult = Spacing.createSpacing(0, 0, 0, commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (rightType == JavaScriptTypes.COMMENT) {
            // Before a comment there is exactly one space on the same line, unless an existing
            // line break is kept. Comment pairs never reach the parent-specific visitors.
            myResult = Spacing.createSpacing(1, 1, 0, commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (leftType == JavaScriptTypes.IMPORT_DECLARATION) {
            // After an import the number of line feeds comes from the type of what follows. Line
            // breaks are always kept here, whatever KEEP_LINE_BREAKS says. Kept blank lines are
            // capped at that minimum, so a minimum of 0 keeps none.
            int minLineFeeds = calculateAfterImportBlankLines();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, true,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (leftType == JavaScriptTypes.CLASS_DECLARATION || leftType == JavaScriptTypes.CLASS_EXPRESSION) {
            // After a class (declaration or expression) the spacing comes from the class/function
            // blank-line settings. Kept blank lines are limited the same way as after imports.
            int minLineFeeds = calculateAfterClassBlankLines();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, commonSettings.KEEP_LINE_BREAKS,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (rightType == JavaScriptTypes.CLASS_DECLARATION) {
            // Only class declarations on the right are handled here; a class expression on the
            // right falls through to the parent's visitor.
            int minLineFeeds = calculateBeforeClassBlankLines();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, commonSettings.KEEP_LINE_BREAKS,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (isFunctionDeclarationType(leftType)) {
            // After a function or generator declaration the line feeds come from
            // BLANK_LINES_AROUND_FUNCTION, unless a stray semicolon follows.
            int minLineFeeds = calculateAfterFunctionBlankLines();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, commonSettings.KEEP_LINE_BREAKS,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (leftType == JavaScriptTypes.EMPTY_STATEMENT && rightType == JavaScriptTypes.EMPTY_STATEMENT) {
            // Two empty statements in a row are forced onto separate lines, and existing breaks
            // beyond that are not kept.
            myResult = Spacing.createSpacing(0, 0, 1, false, commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (isUnaryNegateExpressionBeforeSpacing()) {
            // When an operator token comes before a negated operand, as in `a && !b`, that
            // operator's own spacing option applies. Any other left neighbour uses the
            // before-unary option.
            if (JavaScriptTokenTypes.OPERATIONS.contains(leftType)) {
                setSingleSpace(getSpaceAroundOption(leftType));
            } else {
                setSingleSpace(customSettings.SPACE_AROUND_OPERATORS_BEFORE_UNARY);
            }
        } else {
            // Every other pair is handled by the matching visitXxx override for the parent's PSI
            // type.
            node.getPsi().accept(this);
        }
    }

    /**
     * True when the right node is a negation, or any expression whose text starts with "!" (for
     * example a binary expression `!a && b`). The bang token on the left is excluded, so the gap
     * after `!` itself goes to visitUnaryNegateExpression.
     */
    private boolean isUnaryNegateExpressionBeforeSpacing() {
        return (rightNode.getPsi() instanceof JavaScriptUnaryNegateExpression ||
            rightNode.getPsi() instanceof JavaScriptExpression
            && rightNode.getText() != null && rightNode.getText().startsWith("!"))
            && leftType != JavaScriptTypes.BANG;
    }

    /**
     * Returns a line-feed minimum, where N blank lines means N+1 line feeds. Example:
     * BLANK_LINES_AFTER_IMPORTS=1 and BLANK_LINES_AROUND_FUNCTION=2 before a function gives max 2,
     * so 3 line feeds.
     */
    private int calculateAfterImportBlankLines() {
        int minLineFeeds = 0;
        if (isFunctionDeclarationType(rightType)) {
            minLineFeeds = Math.max(commonSettings.BLANK_LINES_AFTER_IMPORTS, customSettings.BLANK_LINES_AROUND_FUNCTION);
            // A combined value of 0 stays 0 rather than becoming 1, so no line break is forced in
            // that case.
            return minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
        }
        if (rightType == JavaScriptTypes.CLASS_DECLARATION || rightType == JavaScriptTypes.CLASS_EXPRESSION) {
            minLineFeeds = Math.max(commonSettings.BLANK_LINES_AFTER_IMPORTS, commonSettings.BLANK_LINES_AROUND_CLASS);
            return minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
        }
        // Import followed by import returns 0, so no break is required between consecutive
        // imports.
        if (rightType == JavaScriptTypes.IMPORT_DECLARATION) {
            return minLineFeeds;
        }
        // For any other follower the +1 is applied even when the setting is 0. Example: setting 0
        // gives 1 line feed, so the next statement always starts on its own line.
        minLineFeeds = commonSettings.BLANK_LINES_AFTER_IMPORTS;
        return minLineFeeds + 1;
    }

    /**
     * Line-feed minimum after a class. A following function uses the larger of the class and
     * function settings; a stray semicolon gets 0 so `class A {};` stays together.
     */
    private int calculateAfterClassBlankLines() {
        int minLineFeeds = 0;
        if (isFunctionDeclarationType(rightType)) {
            minLineFeeds = Math.max(commonSettings.BLANK_LINES_AROUND_CLASS, customSettings.BLANK_LINES_AROUND_FUNCTION);
            return minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
        }
        if (rightType == JavaScriptTypes.EMPTY_STATEMENT) {
            return minLineFeeds;
        }
        minLineFeeds = commonSettings.BLANK_LINES_AROUND_CLASS;
        // Example: BLANK_LINES_AROUND_CLASS=1 gives 2 line feeds, which is one blank line. A
        // setting of 0 gives 0, so nothing is forced.
        return minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
    }

    /**
     * Line-feed minimum before a class declaration, worked out the same way. The larger of the two
     * settings applies when a function declaration comes before it.
     */
    private int calculateBeforeClassBlankLines() {
        int minLineFeeds = 0;
        if (isFunctionDeclarationType(leftType)) {
            // Example: class setting 1 and function setting 2 give max 2, so 3 line feeds.
            minLineFeeds = Math.max(commonSettings.BLANK_LINES_AROUND_CLASS, customSettings.BLANK_LINES_AROUND_FUNCTION);
            return minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
        }
        minLineFeeds = commonSettings.BLANK_LINES_AROUND_CLASS;
        return minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
    }

    /**
     * Line-feed minimum after a function or generator declaration. It is 0 before an empty
     * statement, otherwise BLANK_LINES_AROUND_FUNCTION plus one when that setting is positive.
     */
    private int calculateAfterFunctionBlankLines() {
        int minLineFeeds = 0;
        if (rightType == JavaScriptTypes.EMPTY_STATEMENT) {
            return minLineFeeds;
        }
        minLineFeeds = customSettings.BLANK_LINES_AROUND_FUNCTION;
        return minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
    }

    /**
     * Returns null when the parent was null or no rule matched this pair, so the caller must
     * handle a missing spacing.
     */
    public Spacing getResult() {
        return myResult;
    }

    /**
     * Sets exactly 0 or 1 space with no forced line break. Existing breaks and blank lines are
     * still kept according to the common settings.
     */
    private void setSingleSpace(boolean needSpace) {
        final int spaces = needSpace ? 1 : 0;
        myResult = Spacing.createSpacing(spaces, spaces, 0, commonSettings.KEEP_LINE_BREAKS,
            commonSettings.KEEP_BLANK_LINES_IN_CODE);
    }

    @Override
    public void visitImportDeclaration(@NotNull JavaScriptImportDeclaration importDeclaration) {
        // Commas inside an import follow the comma options, and the statement's semicolon is
        // always glued. Other pairs are not set here, so myResult stays null.
        if (rightType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        } else if (rightType == JavaScriptTypes.SEMI_COLON) {
            setSingleSpace(false);
        } else if (leftType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        } else if (leftType == JavaScriptTypes.SEMI_COLON) {
            setSingleSpace(commonSettings.SPACE_AFTER_COLON);
        }
    }

    @Override
    public void visitNamedImports(@NotNull JavaScriptNamedImports namedImports) {
        // Sets the gap just inside `{` and `}` of a named-imports list from the ES6 import/export
        // braces option, e.g. `{ a, b }` versus `{a, b}`.
        if (leftType == JavaScriptTypes.OPENING_BRACE ||
            rightType == JavaScriptTypes.CLOSING_BRACE) {
            setSingleSpace(customSettings.SPACE_WITHIN_ES6_IMPORT_EXPORT_BRACES);
        } else if (rightType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        } else if (leftType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        } else {
            // Any other pair inside the braces gets no space.
            setSingleSpace(false);
        }
    }

    @Override
    public void visitFromClause(@NotNull JavaScriptFromClause fromClause) {
        // Every pair inside a from clause gets exactly one space, whatever the tokens are.
        setSingleSpace(true);
    }

    @Override
    public void visitObjectLiteral(@NotNull JavaScriptObjectLiteral javaScriptObjectLiteral) {
        // An empty `{}` collapses, with no spaces and no kept breaks.
        if (isMatchingPair(JavaScriptTypes.OPENING_BRACE, JavaScriptTypes.CLOSING_BRACE)) {
            myResult = Spacing.createSpacing(0, 0, 0, false, 0);
        } else if (rightType == JavaScriptTypes.CLOSING_BRACE) {
            // The closing brace is always forced onto its own line, and blank lines before it are
            // dropped.
            myResult = Spacing.createSpacing(0, 0, 1, false, 0);
        } else if (rightType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        } else if (leftType == JavaScriptTypes.COMMA &&
            rightType != JavaScriptTypes.PROPERTY_DEFINITION) {
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        } else if (rightType == JavaScriptTypes.OPENING_BRACE) {
            // Nothing is allowed between a preceding node and an opening brace handled in this
            // literal.
            myResult = Spacing.createSpacing(0, 0, 0, false, 0);
        } else {
            // Whether the literal already spans lines is read from its whole current text.
            // Multi-line literals get at least one line feed; single-line ones get none.
            if (javaScriptObjectLiteral.getText().contains("\n")) {
                myResult = Spacing.createSpacing(0, 0, 1,
                    commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
            } else {
                myResult = Spacing.createSpacing(0, 0, 0,
                    commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
            }
            // This overrides the result above: a property definition always starts a new line.
            // Example: `{a: 1, b: 2}` has (OPENING_BRACE, PROPERTY_DEFINITION) and (COMMA,
            // PROPERTY_DEFINITION), and both land here, so each property ends up on its own line.
            if (rightType == JavaScriptTypes.PROPERTY_DEFINITION) {
                myResult = Spacing.createSpacing(0, 0, 1, false, 0);
            }
        }
    }

    @Override
    public void visitArrayLiteral(@NotNull JavaScriptArrayLiteral arrayLiteral) {
        // `[]` collapses. Brackets around a non-empty element list follow
        // SPACE_WITHIN_ARRAY_BRACKETS, and any other pair gets zero spaces with existing breaks
        // kept.
        if (isMatchingPair(JavaScriptTypes.OPENING_BRACKET, JavaScriptTypes.CLOSING_BRACKET)) {
            myResult = Spacing.createSpacing(0, 0, 0, false, 0);
        } else if (isMatchingPair(JavaScriptTypes.OPENING_BRACKET, JavaScriptTypes.ELEMENT_LIST)) {
            setSingleSpace(customSettings.SPACE_WITHIN_ARRAY_BRACKETS);
        } else if (isMatchingPair(JavaScriptTypes.ELEMENT_LIST, JavaScriptTypes.CLOSING_BRACKET)) {
            setSingleSpace(customSettings.SPACE_WITHIN_ARRAY_BRACKETS);
        } else {
            myResult = Spacing.createSpacing(0, 0, 0, commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
        }
    }

    @Override
    public void visitElementList(@NotNull JavaScriptElementList elementList) {
        // After an elision (an array hole) there is one space; before an elision there is none.
        // Other pairs are left unset.
        if (leftType == JavaScriptTypes.ELISION) {
            setSingleSpace(true);
        } else if (rightType == JavaScriptTypes.ELISION) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitClassDeclaration(@NotNull JavaScriptClassDeclaration classDeclaration) {
        // Class declarations and class expressions share the same rules in visitClass.
        visitClass();
    }

    @Override
    public void visitClassExpression(@NotNull JavaScriptClassExpression classExpression) {
        // Class expressions use the same rules as declarations.
        visitClass();
    }

    private void visitClass() {
        // Brace placement depends on the header text range, from the class start to the end of the
        // node before `{`. With NEXT_LINE_IF_WRAPPED the brace moves down only if that header
        // spans lines.
        if (rightType == JavaScriptTypes.OPENING_BRACE) {
            final TextRange dependentRange = new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_CLASS_LBRACE, customSettings.CLASS_BRACE_STYLE, dependentRange);
        } else if (leftType == JavaScriptTypes.CLASS || leftType == JavaScriptTypes.EXTENDS) {
            myResult = Spacing.createSpacing(1, 1, 0, false, 0);
        } else if (leftType == JavaScriptTypes.OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE) {
            myResult = Spacing.createSpacing(0, 0, 1, false, 0);
        } else if (rightType == JavaScriptTypes.EXTENDS) {
            // One space before `extends`. A break there is allowed only if KEEP_LINE_BREAKS keeps
            // one.
            myResult = Spacing.createSpacing(1, 1, 0, commonSettings.KEEP_LINE_BREAKS, 0);
        } else if (isTheElementType(leftNode, JavaScriptTypes.FIELD_DEFINITION)) {
            int minLineFeeds = calculateAfterFieldDefinitionBlankLine();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds + 1, commonSettings.KEEP_LINE_BREAKS,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (isTheElementType(leftNode, JavaScriptTypes.METHOD_DEFINITION)) {
            // After a method: with BLANK_LINES_AROUND_METHOD=1 and another method next,
            // minLineFeeds is 1, so 2 line feeds and at most 1 kept blank line.
            int minLineFeeds = calculateAfterMethodDefinitionBlankLine();
            myResult = Spacing.createSpacing(0, 0, minLineFeeds + 1, commonSettings.KEEP_LINE_BREAKS,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (isTheElementType(leftNode, JavaScriptTypes.SEMI_COLON)) {
            int minLineFeeds = 0;
            if (isTheElementType(rightNode, JavaScriptTypes.FIELD_DEFINITION)) {
                minLineFeeds = commonSettings.BLANK_LINES_AROUND_FIELD;
            } else if (isTheElementType(rightNode, JavaScriptTypes.METHOD_DEFINITION)) {
                minLineFeeds = commonSettings.BLANK_LINES_AROUND_METHOD;
            }
            // Here the +1 applies only to positive values. Example: BLANK_LINES_AROUND_FIELD=0
            // before a field gives 0, so nothing is forced; a value of 2 gives 3.
            minLineFeeds = minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, commonSettings.KEEP_LINE_BREAKS,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        }
    }

    /**
     * Tests the node's first child, not the node itself, and returns false for a null node or a
     * node with no children.
     */
    private boolean isTheElementType(ASTNode node, IElementType type) {
        if (node != null && node.getFirstChildNode() != null && node.getFirstChildNode().getElementType() == type) {
            return true;
        }
        return false;
    }

    /**
     * Returns blank lines (not line feeds) after a field. Before a method it is the larger of the
     * field and method settings; before `}` it is 0, which the caller turns into a single line
     * feed.
     */
    private int calculateAfterFieldDefinitionBlankLine() {
        int minLineFeeds = 0;
        if (isTheElementType(rightNode, JavaScriptTypes.METHOD_DEFINITION)) {
            minLineFeeds = Math.max(commonSettings.BLANK_LINES_AROUND_FIELD, commonSettings.BLANK_LINES_AROUND_METHOD);
        } else if (rightType != JavaScriptTypes.CLOSING_BRACE) {
            minLineFeeds = commonSettings.BLANK_LINES_AROUND_FIELD;
        }
        return minLineFeeds;
    }

    /**
     * The mirror of the field case. Example: field setting 1 and method setting 2 with a field
     * next give 2 blank lines.
     */
    private int calculateAfterMethodDefinitionBlankLine() {
        int minLineFeeds = 0;
        if (isTheElementType(rightNode, JavaScriptTypes.FIELD_DEFINITION)) {
            minLineFeeds = Math.max(commonSettings.BLANK_LINES_AROUND_FIELD, commonSettings.BLANK_LINES_AROUND_METHOD);
        } else if (rightType != JavaScriptTypes.CLOSING_BRACE) {
            minLineFeeds = commonSettings.BLANK_LINES_AROUND_METHOD;
        }
        return minLineFeeds;
    }

    @Override
    public void visitBlockStatement(@NotNull JavaScriptBlockStatement javaScriptBlockStatement) {
        boolean keepLineBreaks = commonSettings.KEEP_LINE_BREAKS;
        int keepBlankLinesInCode = commonSettings.KEEP_BLANK_LINES_IN_CODE;
        // The rules are checked in order, and the first that matches decides the spacing.
        if (shouldHaveDependentLFSpacing()) {
            final TextRange textRange = javaScriptBlockStatement.getNode().getTextRange();
            // For a simple block kept on one line, the gap at its braces becomes a break only if
            // the whole block already spans lines; otherwise at most one space.
            myResult = Spacing.createDependentLFSpacing(0, 1, textRange, keepLineBreaks, keepBlankLinesInCode);
        } else if (shouldHaveSpacingNearImport()) {
            // At the boundary between an import and another statement inside a block, at least one
            // blank line (2 line feeds) is required.
            myResult = Spacing.createSpacing(0, 0, 2, keepLineBreaks, keepBlankLinesInCode);
        } else if (isMatchingPair(JavaScriptTypes.IMPORT_DECLARATION, JavaScriptTypes.IMPORT_DECLARATION)) {
            // Between two imports the spacing comes from comparing their root prefixes in
            // getSpacingBetweenImports.
            myResult = getSpacingBetweenImports();
        } else if (shouldPlaceExtraLinesAroundMethod()) {
            // Around a function declaration: BLANK_LINES_AROUND_METHOD=1 gives 2 line feeds, i.e.
            // one blank line.
            int minLineFeeds = 1 + commonSettings.BLANK_LINES_AROUND_METHOD;
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, keepLineBreaks, keepBlankLinesInCode);
        } else {
            // The default is one statement per line. Existing breaks are not kept as breaks, but
            // blank lines up to the limit are.
            myResult = Spacing.createSpacing(0, 0, 1, false, keepBlankLinesInCode);
        }
    }

    private boolean shouldHaveDependentLFSpacing() {
        // Uses the simple-methods option when the parent's PSI is a function declaration, and the
        // simple-blocks option otherwise.
        boolean keepOneLine =
            myParent.getPsi() instanceof JavaScriptFunctionDeclaration ? commonSettings.KEEP_SIMPLE_METHODS_IN_ONE_LINE :
                commonSettings.KEEP_SIMPLE_BLOCKS_IN_ONE_LINE;
        boolean thereIsABrace = leftType == JavaScriptTypes.OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE;
        return keepOneLine && thereIsABrace;
    }

    private boolean shouldHaveSpacingNearImport() {
        // True at an import/non-import boundary in either direction. An import just before `}` or
        // just after `{` is left out, so the brace gaps fall through to later rules.
        return (JavaScriptTypes.IMPORT_DECLARATION == leftType && JavaScriptTypes.IMPORT_DECLARATION != rightType &&
            JavaScriptTypes.CLOSING_BRACE != rightType) ||
            (JavaScriptTypes.IMPORT_DECLARATION != leftType && JavaScriptTypes.OPENING_BRACE != leftType &&
                JavaScriptTypes.IMPORT_DECLARATION == rightType);
    }

    private boolean isMatchingPair(IElementType left, IElementType right) {
        // Matches the ordered pair exactly; (A, B) does not match a left B and right A.
        return left == leftType && right == rightType;
    }

    private Spacing getSpacingBetweenImports() {
        // The root is the text before the first '.' in each node's full text. Example: "p.q" and
        // "r.s" have roots "p" and "r", which differ, so 1 line feed; "p.q" and "p.r" share a
        // root, so 2.
        String fqn1 = leftNode.getPsi().getText();
        String fqn2 = rightNode.getPsi().getText();
        String rootPackage1 = (fqn1 != null && fqn1.contains(".")) ? fqn1.substring(0, fqn1.indexOf(".")) : null;
        String rootPackage2 = (fqn2 != null && fqn2.contains(".")) ? fqn2.substring(0, fqn2.indexOf(".")) : null;
        // If either text has no '.', its root is null, lineBreak is false and the result is 2 line
        // feeds.
        boolean lineBreak = rootPackage1 != null && rootPackage2 != null && !rootPackage1.equals(rootPackage2);
        return Spacing.createSpacing(0, 0, lineBreak ? 1 : 2, false, 0);
    }

    private boolean shouldPlaceExtraLinesAroundMethod() {
        // True for a function declaration followed by anything other than `{`, and for a variable
        // statement followed by a function declaration.
        return (leftType == JavaScriptTypes.FUNCTION_DECLARATION && rightType != JavaScriptTypes.OPENING_BRACE)
            ||
            (isMatchingPair(JavaScriptTypes.VARIABLE_STATEMENT, JavaScriptTypes.FUNCTION_DECLARATION));
    }

    @Override
    public void visitFile(PsiFile file) {
        // Top-level pairs: `export` is followed by one space on the same line.
        if (leftType == JavaScriptTypes.EXPORT) {
            myResult = Spacing.createSpacing(1, 1, 0, false, 0);
        } else if (rightType == JavaScriptTypes.EMPTY_STATEMENT || rightType == JavaScriptTypes.SEMI_COLON) {
            myResult = Spacing.createSpacing(0, 0, 0, false, 0);
        } else if (leftType != rightType) {
            // Statements of different types get one blank line between them. Example: a variable
            // statement followed by a function gives 2 line feeds.
            myResult = Spacing.createSpacing(0, 0, 2, false, 0);
        } else if (leftType == JavaScriptTypes.FUNCTION_DECLARATION
            || leftType == JavaScriptTypes.CLASS_DECLARATION || leftType == JavaScriptTypes.EXPRESSION_STATEMENT) {
            myResult = Spacing.createSpacing(0, 0, 2, false, 0);
        } else if (leftType == JavaScriptTypes.IMPORT_DECLARATION) {
            // Consecutive top-level imports use the root-prefix rule.
            myResult = getSpacingBetweenImports();
        } else {
            // Any other same-type pair, such as two variable statements, goes on consecutive lines
            // without a blank line.
            myResult = Spacing.createSpacing(0, 0, 1, false, 0);
        }
        super.visitFile(file);
    }

    @Override
    public void visitFunctionDeclaration(@NotNull JavaScriptFunctionDeclaration functionDeclaration) {
        // `function name` always gets one space. The parentheses, the name before `(`, and the
        // body brace each use their own method options.
        if (isMatchingPair(JavaScriptTypes.FUNCTION, JavaScriptTypes.IDENTIFIER)) {
            setSingleSpace(true);
        } else if (isMatchingPair(JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.PARAMETER_LIST) ||
            isMatchingPair(JavaScriptTypes.PARAMETER_LIST, JavaScriptTypes.CLOSE_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_WITHIN_METHOD_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.IDENTIFIER, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_PARENTHESES);
        } else if (rightType == JavaScriptTypes.BLOCK_STATEMENT) {
            // Here the dependent range is only the node before the body (usually `)`), so
            // NEXT_LINE_IF_WRAPPED depends on that node spanning lines.
            setBraceSpace(commonSettings.SPACE_BEFORE_METHOD_LBRACE, commonSettings.METHOD_BRACE_STYLE, leftNode.getTextRange());
        }
    }

    @Override
    public void visitFunctionXDeclaration(@NotNull JavaScriptFunctionXDeclaration functionXDeclaration) {
        // Generator declarations: the gaps before and after `*` follow the asterisk options; the
        // rest matches plain function declarations.
        if (isMatchingPair(JavaScriptTypes.FUNCTION, JavaScriptTypes.STAR)) {
            setSingleSpace(customSettings.SPACE_OTHER_BEFORE_ASTERISK_GENERATOR);
        } else if (isMatchingPair(JavaScriptTypes.STAR, JavaScriptTypes.IDENTIFIER)) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_ASTERISK_GENERATOR);
        } else if (isMatchingPair(JavaScriptTypes.IDENTIFIER, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.PARAMETER_LIST) ||
            isMatchingPair(JavaScriptTypes.PARAMETER_LIST, JavaScriptTypes.CLOSE_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_WITHIN_METHOD_PARENTHESES);
        } else if (rightType == JavaScriptTypes.BLOCK_STATEMENT) {
            setBraceSpace(commonSettings.SPACE_BEFORE_METHOD_LBRACE, commonSettings.METHOD_BRACE_STYLE, leftNode.getTextRange());
        }
    }

    private void setBraceSpace(boolean needSpaceSetting, int braceStyleSetting, TextRange textRange) {
        // Turns a brace style into spacing; `spaces` applies only when the brace stays on the same
        // line.
        final int spaces = needSpaceSetting ? 1 : 0;
        // With NEXT_LINE_IF_WRAPPED and a range, the brace goes to a new line only if that range
        // contains a line break. Existing breaks are kept.
        if (braceStyleSetting == CommonCodeStyleSettings.NEXT_LINE_IF_WRAPPED && textRange != null) {
            myResult = Spacing.createDependentLFSpacing(spaces, spaces, textRange, commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else {
            // END_OF_LINE gives 0 forced line feeds and any other style gives 1. A null range also
            // lands here, so NEXT_LINE_IF_WRAPPED without a range always gives 1.
            int lineBreaks = (braceStyleSetting == CommonCodeStyleSettings.END_OF_LINE) ? 0 : 1;

            // Existing line breaks are not kept. Kept blank lines come from
            // BLANK_LINES_BEFORE_METHOD_BODY, so the same blank-line limit applies to all braces.
            myResult = Spacing.createSpacing(spaces, spaces, lineBreaks, false, commonSettings.BLANK_LINES_BEFORE_METHOD_BODY);
        }
    }

    @Override
    public void visitStatementList(@NotNull JavaScriptStatementList statementList) {
        int minLineFeeds = 0;
        boolean keepLineBreak = commonSettings.KEEP_LINE_BREAKS;
        // Next to a function or generator declaration the function blank-line setting applies, and
        // a class on either side raises it. Example: function 1 and class 2 give 2, which becomes
        // 3 line feeds.
        if (isFunctionDeclarationType(leftType) || isFunctionDeclarationType(rightType)) {
            minLineFeeds = customSettings.BLANK_LINES_AROUND_FUNCTION;
            if (leftType == JavaScriptTypes.CLASS_DECLARATION || rightType == JavaScriptTypes.CLASS_DECLARATION) {
                minLineFeeds = Math.max(minLineFeeds, commonSettings.BLANK_LINES_AROUND_CLASS);
            }
            // Before an empty statement or `}` no blank lines are forced and breaks are not kept,
            // so a trailing `;` or the closing brace stays next to it.
            if (rightType == JavaScriptTypes.EMPTY_STATEMENT || rightType == JavaScriptTypes.CLOSING_BRACE) {
                minLineFeeds = 0;
                keepLineBreak = false;
            }
            minLineFeeds = minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
            // Here kept blank lines are capped by the value after +1, so a 2-blank-line setting
            // allows up to 3 kept blank lines if KEEP_BLANK_LINES_IN_CODE permits.
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, keepLineBreak,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else if (leftType == JavaScriptTypes.CLASS_DECLARATION || rightType == JavaScriptTypes.CLASS_DECLARATION) {
            // Next to a class declaration only: the class setting plus one, with the same
            // empty-statement and closing-brace exception.
            minLineFeeds = commonSettings.BLANK_LINES_AROUND_CLASS;
            if (rightType == JavaScriptTypes.EMPTY_STATEMENT || rightType == JavaScriptTypes.CLOSING_BRACE) {
                minLineFeeds = 0;
                keepLineBreak = false;
            }
            minLineFeeds = minLineFeeds > 0 ? minLineFeeds + 1 : minLineFeeds;
            myResult = Spacing.createSpacing(0, 0, minLineFeeds, keepLineBreak,
                Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, minLineFeeds));
        } else {
            // Any other pair of statements goes on separate lines, and existing blank lines are
            // kept up to the limit.
            myResult = Spacing.createSpacing(0, 0, 1, keepLineBreak, commonSettings.KEEP_BLANK_LINES_IN_CODE);
        }
    }

    private boolean isFunctionDeclarationType(IElementType nodeElementType) {
        // Generator declarations count as function declarations for all blank-line rules in this
        // class.
        return nodeElementType == JavaScriptTypes.FUNCTION_DECLARATION
            || nodeElementType == JavaScriptTypes.FUNCTION_X_DECLARATION;
    }

    @Override
    public void visitExpressionStatement(@NotNull JavaScriptExpressionStatement expressionStatement) {
        // The statement-ending semicolon is glued to the expression; other pairs are left unset.
        if (rightType == JavaScriptTypes.SEMI_COLON) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitVariableStatement(@NotNull JavaScriptVariableStatement variableStatement) {
        // `var`, `let` and `const` are followed by exactly one space.
        if (leftType == JavaScriptTypes.VAR
            || leftType == JavaScriptTypes.CONST
            || leftType == JavaScriptTypes.LET) {
            setSingleSpace(true);
        }
        // This check runs even after the keyword rule, so for a pair that is also a semicolon this
        // result replaces the keyword result.
        if (rightType == JavaScriptTypes.SEMI_COLON) {
            // A declaration inside a for header, as in `for (let i = 0; ...`, uses
            // SPACE_BEFORE_SEMICOLON; elsewhere the semicolon is glued.
            if (myParent.getTreeParent() != null && myParent.getTreeParent().getPsi() instanceof JavaScriptForStatement) {
                setSingleSpace(commonSettings.SPACE_BEFORE_SEMICOLON);
            } else {
                setSingleSpace(false);
            }
        }
    }

    @Override
    public void visitVariableDeclarationList(@NotNull JavaScriptVariableDeclarationList variableDeclarationList) {
        // Both checks run independently; if both matched, the before-comma result would replace
        // the after-comma one.
        if (leftType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        }
        if (rightType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        }
    }

    @Override
    public void visitVariableDeclaration(@NotNull JavaScriptVariableDeclaration variableDeclaration) {
        // `x = 1` is parsed as an identifier followed by an initializer, so the gap before `=`
        // follows the assignment option. Other gaps after an identifier get one space.
        if (rightType == JavaScriptTypes.INITIALIZER) {
            setSingleSpace(commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
        } else if (leftType == JavaScriptTypes.IDENTIFIER) {
            setSingleSpace(true);
        }
    }

    @Override
    public void visitInitializer(@NotNull JavaScriptInitializer initializer) {
        // The gap after `=` inside the initializer uses the same assignment option as the gap
        // before it.
        if (leftType == JavaScriptTypes.ASSIGN) {
            setSingleSpace(commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
        }
    }

    @Override
    public void visitExpression(@NotNull JavaScriptExpression javaScriptExpression) {
        IElementType opSign;
        // The operator may sit on either side of the pair; the left side is checked first. If
        // neither side is an operator, myResult stays null.
        if (JavaScriptTokenTypes.OPERATIONS.contains(leftType)) {
            opSign = leftType;
        } else if (JavaScriptTokenTypes.OPERATIONS.contains(rightType)) {
            opSign = rightType;
        } else {
            opSign = null;
        }
        if (opSign != null) {
            // The keyword operators delete, void and typeof are always followed by one space, so
            // `typeof x` never becomes `typeofx`.
            if (leftType == JavaScriptTypes.DELETE || leftType == JavaScriptTypes.VOID ||
                leftType == JavaScriptTypes.TYPEOF) {
                setSingleSpace(true);
            } else if (javaScriptExpression instanceof JavaScriptUnaryBitNegateExpression ||
                javaScriptExpression instanceof JavaScriptUnaryNegateExpression) {
                setSingleSpace(false);
            } else {
                // Every other operator uses its category option from getSpaceAroundOption.
                setSingleSpace(getSpaceAroundOption(opSign));
            }
        }
    }

    private boolean getSpaceAroundOption(IElementType opSign) {
        // The token sets are tested in this order, and the first set that contains the token
        // decides.
        if (JavaScriptTokenTypes.ADDITIVE_OPERATIONS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_ADDITIVE_OPERATORS;
        } else if (JavaScriptTokenTypes.MULTIPLICATIVE_OPERATIONS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_MULTIPLICATIVE_OPERATORS;
        } else if (JavaScriptTokenTypes.ASSIGNMENT_OPERATIONS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS;
        } else if (JavaScriptTokenTypes.EQUALITY_OPERATIONS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_EQUALITY_OPERATORS;
        } else if (JavaScriptTokenTypes.RELATIONAL_OPERATIONS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_RELATIONAL_OPERATORS;
        } else if (JavaScriptTokenTypes.BITWISE_OPERATORS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_BITWISE_OPERATORS;
        } else if (JavaScriptTokenTypes.LOGICAL_OPERATORS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_LOGICAL_OPERATORS;
        } else if (JavaScriptTokenTypes.SHIFT_OPERATORS.contains(opSign)) {
            return commonSettings.SPACE_AROUND_SHIFT_OPERATORS;
        } else {
            // Fallback for tokens in none of the sets: `?`, `as` and `:` get a space; every other
            // operator gets none.
            return (opSign == JavaScriptTypes.QMARK || opSign == JavaScriptTypes.AS || opSign == JavaScriptTypes.COLON);
        }
    }

    @Override
    public void visitUnaryPlusExpression(@NotNull JavaScriptUnaryPlusExpression unaryPlusExpression) {
        // Unary plus, minus and the postfix increment and decrement below all share
        // SPACE_AROUND_UNARY_OPERATOR.
        if (leftType == JavaScriptTypes.PLUS) {
            setSingleSpace(commonSettings.SPACE_AROUND_UNARY_OPERATOR);
        }
    }

    @Override
    public void visitUnaryMinusExpression(@NotNull JavaScriptUnaryMinusExpression unaryMinusExpression) {
        if (leftType == JavaScriptTypes.MINUS) {
            setSingleSpace(commonSettings.SPACE_AROUND_UNARY_OPERATOR);
        }
    }

    @Override
    public void visitUnaryNegateExpression(@NotNull JavaScriptUnaryNegateExpression unaryNegateExpression) {
        // After `!`: a nested negation is always glued, so `!!x` stays compact; any other operand
        // follows the after-unary option.
        if (leftType == JavaScriptTypes.BANG) {
            if (rightNode.getPsi() instanceof JavaScriptUnaryNegateExpression) {
                setSingleSpace(false);
            } else {
                setSingleSpace(customSettings.SPACE_AROUND_OPERATORS_AFTER_UNARY);
            }
        }
    }

    @Override
    public void visitPostIncrementExpression(@NotNull JavaScriptPostIncrementExpression postIncrementExpression) {
        // The gap between the operand and a postfix `++` follows the unary option.
        if (rightType == JavaScriptTypes.PLUS_PLUS) {
            setSingleSpace(commonSettings.SPACE_AROUND_UNARY_OPERATOR);
        }
    }

    @Override
    public void visitPostDecrementExpression(@NotNull JavaScriptPostDecrementExpression postDecrementExpression) {
        // The gap between the operand and a postfix `--` follows the unary option.
        if (rightType == JavaScriptTypes.MINUS_MINUS) {
            setSingleSpace(commonSettings.SPACE_AROUND_UNARY_OPERATOR);
        }
    }

    @Override
    public void visitArrowFunction(@NotNull JavaScriptArrowFunction arrowFunction) {
        // `=>` followed by a block uses the function-expression brace style, with the `=>` token
        // as the dependent range. Other gaps on either side of `=>` use the arrow option.
        if (isMatchingPair(JavaScriptTypes.EQ_GT, JavaScriptTypes.BLOCK_STATEMENT)) {
            setBraceSpace(customSettings.SPACE_AROUND_OPERATORS_ARROW_FUNCTION, customSettings.FUNCTION_EXPRESSION_BRACE_STYLE,
                leftNode.getTextRange());
        } else if (leftType == JavaScriptTypes.EQ_GT || rightType == JavaScriptTypes.EQ_GT) {
            setSingleSpace(customSettings.SPACE_AROUND_OPERATORS_ARROW_FUNCTION);
        }
    }

    @Override
    public void visitAsyncArrowFunction(@NotNull JavaScriptAsyncArrowFunction asyncArrowFunction) {
        // `async (a) => ...`: the gap after `async` has its own option; the arrow and body rules
        // match plain arrow functions.
        if (leftType == JavaScriptTypes.ASYNC && rightType == JavaScriptTypes.ARROW_PARAMETER_LIST) {
            setSingleSpace(customSettings.SPACE_BEFORE_PARENT_IN_ASYNC_ARROW_FUNCTION);
        } else if (isMatchingPair(JavaScriptTypes.EQ_GT, JavaScriptTypes.BLOCK_STATEMENT)) {
            setBraceSpace(customSettings.SPACE_AROUND_OPERATORS_ARROW_FUNCTION, customSettings.FUNCTION_EXPRESSION_BRACE_STYLE,
                leftNode.getTextRange());
        } else if (leftType == JavaScriptTypes.EQ_GT || rightType == JavaScriptTypes.EQ_GT) {
            setSingleSpace(customSettings.SPACE_AROUND_OPERATORS_ARROW_FUNCTION);
        }
    }

    @Override
    public void visitArrowParameterList(@NotNull JavaScriptArrowParameterList arrowParameterList) {
        // An empty `()` returns without a result, so its spacing is left to the formatter's
        // default.
        if (isMatchingPair(JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.CLOSE_PARENTHESIS)) {
            return;
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            // Inside non-empty arrow parameter parentheses the method-parentheses option applies;
            // after a rest `...` the spread option applies.
            setSingleSpace(commonSettings.SPACE_WITHIN_METHOD_PARENTHESES);
        } else if (leftType == JavaScriptTypes.DOT_DOT_DOT) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_DOT_DOT_DOT);
        }
    }

    @Override
    public void visitConditionalExpression(@NotNull JavaScriptConditionalExpression conditionalExpression) {
        // The side of `?` is checked before the side of `:`, so each of the four gaps in `a ? b :
        // c` gets its own option.
        if (leftType ==
            JavaScriptTypes.QMARK) {
            setSingleSpace(commonSettings.SPACE_AFTER_QUEST);
        } else if (rightType == JavaScriptTypes.QMARK) {
            setSingleSpace(commonSettings.SPACE_BEFORE_QUEST);
        } else if (leftType == JavaScriptTypes.COLON) {
            setSingleSpace(commonSettings.SPACE_AFTER_COLON);
        } else if (rightType == JavaScriptTypes.COLON) {
            setSingleSpace(commonSettings.SPACE_BEFORE_COLON);
        }
    }

    @Override
    public void visitSwitchStatement(@NotNull JavaScriptSwitchStatement switchStatement) {
        // `switch (` uses the switch-parentheses option. The node after `)` uses brace spacing,
        // with the header from `switch` up to `)` as the dependent range.
        if (isMatchingPair(JavaScriptTypes.SWITCH, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_SWITCH_PARENTHESES);
        } else if (leftType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            final TextRange dependentRange = new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_SWITCH_LBRACE, customSettings.BRACE_STYLE, dependentRange);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_SWITCH_PARENTHESES);
        }
    }

    @Override
    public void visitCaseBlock(@NotNull JavaScriptCaseBlock javaScriptCaseBlock) {
        if (leftType == JavaScriptTypes.OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE) {
            // Inside the switch braces a break is added only if the whole case block spans lines;
            // a one-line block keeps at most one space.
            myResult = Spacing.createDependentLFSpacing(0, 1, javaScriptCaseBlock.getTextRange(), commonSettings.KEEP_LINE_BREAKS,
                commonSettings.KEEP_BLANK_LINES_IN_CODE);
        }
        // This check runs after the brace rule and sets a line break before `default` after the
        // case clauses.
        if (isMatchingPair(JavaScriptTypes.CASE_CLAUSES, JavaScriptTypes.DEFAULT_CLAUSE)) {
            setLineBreakSpace(true);
        }
    }

    @Override
    public void visitCaseClauses(@NotNull JavaScriptCaseClauses caseClauses) {
        // Every pair inside the case-clauses list is separated by a line break.
        setLineBreakSpace(true);
    }

    @Override
    public void visitCaseClause(@NotNull JavaScriptCaseClause caseClause) {
        // `case x:` has one space after `case` and none before `:`. These are separate checks, so
        // a later match replaces an earlier one.
        if (leftType == JavaScriptTypes.CASE) {
            setSingleSpace(true);
        }
        if (rightType == JavaScriptTypes.COLON) {
            setSingleSpace(false);
        }
        // What follows a case label's colon goes on a new line only when
        // CASE_STATEMENT_ON_NEW_LINE is set.
        if (leftType == JavaScriptTypes.COLON) {
            setLineBreakSpace(commonSettings.CASE_STATEMENT_ON_NEW_LINE);
        }
    }

    @Override
    public void visitDefaultClause(@NotNull JavaScriptDefaultClause defaultClause) {
        // No space after `default`, so the colon stays attached; what follows the colon follows
        // CASE_STATEMENT_ON_NEW_LINE.
        if (leftType == JavaScriptTypes.DEFAULT) {
            setSingleSpace(false);
        }
        if (leftType == JavaScriptTypes.COLON) {
            setLineBreakSpace(commonSettings.CASE_STATEMENT_ON_NEW_LINE);
        }
    }

    @Override
    public void visitThrowStatement(@NotNull JavaScriptThrowStatement throwStatement) {
        // `throw x` gets one space, and the semicolon is glued; the second check replaces the
        // first when both apply.
        if (leftType == JavaScriptTypes.THROW) {
            setSingleSpace(true);
        }
        if (rightType == JavaScriptTypes.SEMI_COLON) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitTryStatement(@NotNull JavaScriptTryStatement tryStatement) {
        if (isMatchingPair(JavaScriptTypes.TRY, JavaScriptTypes.BLOCK_STATEMENT)) {
            // A try body brace has no dependent range, so setBraceSpace uses its fixed-style
            // branch even for NEXT_LINE_IF_WRAPPED.
            setBraceSpace(commonSettings.SPACE_BEFORE_TRY_LBRACE, customSettings.BRACE_STYLE, null);
        } else if (rightType == JavaScriptTypes.CATCH_BLOCK) {
            // `catch` goes on a new line when CATCH_ON_NEW_LINE is set; otherwise the before-catch
            // space option applies, e.g. `} catch`.
            final int breaks = (commonSettings.CATCH_ON_NEW_LINE || leftNode.getElementType() == JavaScriptTypes.COMMENT) ? 1 : 0;
            final int spaces = commonSettings.SPACE_BEFORE_CATCH_KEYWORD ? 1 : 0;
            myResult = Spacing.createSpacing(spaces, spaces, breaks,
                commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (rightType == JavaScriptTypes.FINALLY_BLOCK) {
            // The same rule for `finally`, using the finally new-line and before-keyword options.
            final int breaks = (commonSettings.FINALLY_ON_NEW_LINE || leftNode.getElementType() == JavaScriptTypes.COMMENT) ? 1 : 0;
            final int spaces = commonSettings.SPACE_BEFORE_FINALLY_KEYWORD ? 1 : 0;
            myResult = Spacing.createSpacing(spaces, spaces, breaks,
                commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
        }
    }

    @Override
    public void visitCatchBlock(@NotNull JavaScriptCatchBlock catchBlock) {
        // These checks are independent; the brace rule is last, so it wins for a pair that matches
        // more than one.
        if (leftType == JavaScriptTypes.CATCH) {
            setSingleSpace(commonSettings.SPACE_BEFORE_CATCH_PARENTHESES);
        }
        if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_CATCH_PARENTHESES);
        }
        if (rightType == JavaScriptTypes.BLOCK_STATEMENT) {
            // The dependent range runs from `catch` to the start of the body, so the brace moves
            // down only if the catch header spans lines.
            final TextRange dependentRange = new TextRange(myParent.getStartOffset(), rightNode.getTextRange().getStartOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_CATCH_LBRACE, customSettings.BRACE_STYLE, dependentRange);
        }
    }

    @Override
    public void visitFinallyBlock(@NotNull JavaScriptFinallyBlock finallyBlock) {
        if (leftType == JavaScriptTypes.FINALLY) {
            // The finally body brace has no dependent range and uses the fixed brace-style branch.
            setBraceSpace(commonSettings.SPACE_BEFORE_FINALLY_LBRACE, customSettings.BRACE_STYLE, null);
        }
    }

    @Override
    public void visitReturnStatement(@NotNull JavaScriptReturnStatement returnStatement) {
        // `return x` gets one space; `return;` and a semicolon after the value are glued.
        if (leftType == JavaScriptTypes.RETURN && rightType != JavaScriptTypes.SEMI_COLON) {
            setSingleSpace(true);
        } else if (rightType == JavaScriptTypes.SEMI_COLON) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitIfPart(@NotNull JavaScriptIfPart ifPart) {
        // `if (` uses the before-parentheses option and the inner edges use the within option. The
        // body brace depends on whether the header from `if` to `)` spans lines.
        if (isMatchingPair(JavaScriptTypes.IF, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_IF_PARENTHESES);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_IF_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.CLOSE_PARENTHESIS, JavaScriptTypes.BLOCK_STATEMENT)) {
            final TextRange dependentRange = new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_IF_LBRACE, customSettings.BRACE_STYLE, dependentRange);
        }
    }

    @Override
    public void visitElsePart(@NotNull JavaScriptElsePart elsePart) {
        // `else {` uses the fixed brace-style branch, since no range is passed.
        if (isMatchingPair(JavaScriptTypes.ELSE, JavaScriptTypes.BLOCK_STATEMENT)) {
            setBraceSpace(commonSettings.SPACE_BEFORE_ELSE_LBRACE, customSettings.BRACE_STYLE, null);
        }
    }

    @Override
    public void visitIfStatement(@NotNull JavaScriptIfStatement ifStatement) {
        // Before `else`: a forced new line when ELSE_ON_NEW_LINE is set; otherwise the before-else
        // space option, as in `} else`.
        if (rightType == JavaScriptTypes.ELSE || rightType == JavaScriptTypes.ELSE_PART) {
            if (commonSettings.ELSE_ON_NEW_LINE) {
                myResult = Spacing.createSpacing(0, 0, 1,
                    commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
            } else {
                setSingleSpace(commonSettings.SPACE_BEFORE_ELSE_KEYWORD);
            }
        } else if (isMatchingPair(JavaScriptTypes.ELSE, JavaScriptTypes.IF_PART)) {
            // `else if` normally gets one space. With SPECIAL_ELSE_IF_TREATMENT off, `if` is
            // pushed onto the next line instead.
            setSingleSpace(true);
            if (!commonSettings.SPECIAL_ELSE_IF_TREATMENT) {
                myResult = Spacing.createSpacing(0, 0, 1,
                    commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
            }
        }
    }

    private void setLineBreakSpace(boolean needLineBreak) {
        // One space, plus a forced line break when requested or when the left node is a comment.
        final int breaks = (needLineBreak || leftNode.getElementType() == JavaScriptTypes.COMMENT) ? 1 : 0;
        myResult = Spacing.createSpacing(1, 1, breaks,
            commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
    }

    @Override
    public void visitWhileStatement(@NotNull JavaScriptWhileStatement whileStatement) {
        // `while (` uses the before-parentheses option. The body brace depends on whether the
        // header from `while` to `)` spans lines.
        if (isMatchingPair(JavaScriptTypes.WHILE, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_WHILE_PARENTHESES);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_WHILE_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.CLOSE_PARENTHESIS, JavaScriptTypes.BLOCK_STATEMENT)) {
            final TextRange dependentRange = new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_WHILE_LBRACE, customSettings.BRACE_STYLE, dependentRange);
        }
    }

    @Override
    public void visitDoWhileStatement(@NotNull JavaScriptDoWhileStatement doWhileStatement) {
        // In do-while, the gap after `do` uses the before-brace option and the `while` keyword may
        // be forced onto a new line; the parentheses follow the while options.
        if (leftType == JavaScriptTypes.DO) {
            setSingleSpace(commonSettings.SPACE_BEFORE_DO_LBRACE);
        } else if (rightType == JavaScriptTypes.WHILE) {
            if (commonSettings.WHILE_ON_NEW_LINE) {
                myResult = Spacing.createSpacing(0, 0, 1,
                    commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
            } else {
                setSingleSpace(commonSettings.SPACE_BEFORE_WHILE_KEYWORD);
            }
        } else if (rightType == JavaScriptTypes.OPEN_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_BEFORE_WHILE_PARENTHESES);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_WHILE_PARENTHESES);
        }
    }

    @Override
    public void visitForStatement(@NotNull JavaScriptForStatement forStatement) {
        // The first two branches cover semicolons in a for header. `;;` (an empty part) uses
        // SPACE_BEFORE_SEMICOLON, and after a semicolon there is always one space, as in `for (i =
        // 0; i < n; i++)`.
        if (leftType == JavaScriptTypes.SEMI_COLON) {
            if (rightType == JavaScriptTypes.SEMI_COLON) {
                setSingleSpace(commonSettings.SPACE_BEFORE_SEMICOLON);
            } else {
                setSingleSpace(true);
            }
        } else if (rightType == JavaScriptTypes.SEMI_COLON) {
            setSingleSpace(commonSettings.SPACE_BEFORE_SEMICOLON);
        } else if (isMatchingPair(JavaScriptTypes.FOR, JavaScriptTypes.OPEN_PARENTHESIS)) {
            // After the semicolon cases come the keyword, inner parentheses and body brace, each
            // with its own for-loop option.
            setSingleSpace(commonSettings.SPACE_BEFORE_FOR_PARENTHESES);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_FOR_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.CLOSE_PARENTHESIS, JavaScriptTypes.BLOCK_STATEMENT)) {
            final TextRange dependentRange = new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_FOR_LBRACE, customSettings.BRACE_STYLE, dependentRange);
        }
    }

    @Override
    public void visitForAwaitStatement(@NotNull JavaScriptForAwaitStatement forAwaitStatement) {
        // In `for await`: one space after the declaration keyword and after `for`; the parentheses
        // and brace use the same options as a plain for loop.
        if (leftType == JavaScriptTypes.VAR
            || leftType == JavaScriptTypes.CONST || leftType == JavaScriptTypes.LET) {
            setSingleSpace(true);
        } else if (isMatchingPair(JavaScriptTypes.FOR, JavaScriptTypes.AWAIT)) {
            setSingleSpace(true);
        } else if (isMatchingPair(JavaScriptTypes.AWAIT, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_FOR_PARENTHESES);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_FOR_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.CLOSE_PARENTHESIS, JavaScriptTypes.BLOCK_STATEMENT)) {
            final TextRange dependentRange = new TextRange(myParent.getStartOffset(), leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_FOR_LBRACE, customSettings.BRACE_STYLE, dependentRange);
        }
    }

    @Override
    public void visitNewExpression(@NotNull JavaScriptNewExpression newExpression) {
        // `new X(...)`: one space after `new`; the gap before the argument list uses the
        // call-parentheses option, and bare parentheses are glued.
        if (leftType == JavaScriptTypes.NEW) {
            setSingleSpace(true);
        } else if (rightType == JavaScriptTypes.ARGUMENT_LIST) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_CALL_PARENTHESES);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.OPEN_PARENTHESIS ||
            rightType == JavaScriptTypes.CLOSE_PARENTHESIS || leftType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitCallExpression(@NotNull JavaScriptCallExpression callExpression) {
        // A call's opening parenthesis uses the before-call option. The argument list edges use
        // the within option, and any other parenthesis gap is glued without keeping breaks.
        if (rightType == JavaScriptTypes.OPEN_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_CALL_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.ARGUMENT_LIST) ||
            isMatchingPair(JavaScriptTypes.ARGUMENT_LIST, JavaScriptTypes.CLOSE_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_WITHIN_METHOD_CALL_PARENTHESES);
        } else if (leftType == JavaScriptTypes.OPEN_PARENTHESIS ||
            leftType == JavaScriptTypes.CLOSE_PARENTHESIS ||
            rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            myResult = Spacing.createSpacing(0, 0, 0, false, 0);
        }
    }

    @Override
    public void visitParenthesizedExpression(@NotNull JavaScriptParenthesizedExpression parenthesizedExpression) {
        // Only the inner edges of `( ... )` are set, from SPACE_WITHIN_PARENTHESES.
        if (leftType == JavaScriptTypes.OPEN_PARENTHESIS ||
            rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_WITHIN_PARENTHESES);
        }
    }

    @Override
    public void visitFunctionExpression(@NotNull JavaScriptFunctionExpression functionExpression) {
        // An anonymous `function (` has its own option, while a named `function f` always gets one
        // space. The specific pairs are checked before the generic keyword and `)` fallbacks
        // below.
        if (isMatchingPair(JavaScriptTypes.FUNCTION, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(customSettings.SPACE_BEFORE_PARENT_IN_FUNCTION_EXPRESSION);
        } else if (isMatchingPair(JavaScriptTypes.FUNCTION, JavaScriptTypes.IDENTIFIER)) {
            setSingleSpace(true);
        } else if (isMatchingPair(JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.PARAMETER_LIST) ||
            isMatchingPair(JavaScriptTypes.PARAMETER_LIST, JavaScriptTypes.CLOSE_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_WITHIN_METHOD_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.IDENTIFIER, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.CLOSE_PARENTHESIS, JavaScriptTypes.BLOCK_STATEMENT)) {
            setBraceSpace(commonSettings.SPACE_BEFORE_METHOD_LBRACE, customSettings.FUNCTION_EXPRESSION_BRACE_STYLE,
                leftNode.getTextRange());
        } else if (leftType == JavaScriptTypes.FUNCTION || leftType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            // The fallbacks: after `function` or `)` there is one space, and around identifiers
            // and inner parentheses there is none.
            setSingleSpace(true);
        } else if (rightType == JavaScriptTypes.IDENTIFIER || leftType == JavaScriptTypes.OPEN_PARENTHESIS ||
            leftType == JavaScriptTypes.IDENTIFIER || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitFunctionXExpression(@NotNull JavaScriptFunctionXExpression functionXExpression) {
        // Generator expressions: the asterisk options around `*`, the method options for
        // parentheses, and the function-expression brace style for the body.
        if (isMatchingPair(JavaScriptTypes.FUNCTION, JavaScriptTypes.STAR)) {
            setSingleSpace(customSettings.SPACE_OTHER_BEFORE_ASTERISK_GENERATOR);
        } else if (isMatchingPair(JavaScriptTypes.STAR, JavaScriptTypes.IDENTIFIER)) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_ASTERISK_GENERATOR);
        } else if (isMatchingPair(JavaScriptTypes.IDENTIFIER, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.PARAMETER_LIST)) {
            setSingleSpace(commonSettings.SPACE_WITHIN_METHOD_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.PARAMETER_LIST, JavaScriptTypes.CLOSE_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_WITHIN_METHOD_PARENTHESES);
        } else if (rightType == JavaScriptTypes.BLOCK_STATEMENT) {
            setBraceSpace(commonSettings.SPACE_BEFORE_METHOD_LBRACE, customSettings.FUNCTION_EXPRESSION_BRACE_STYLE,
                leftNode.getTextRange());
        } else if (rightType == JavaScriptTypes.OPEN_PARENTHESIS) {
            // The last fallback: one space before `(` when no earlier pair matched, such as after
            // `*` in an anonymous generator.
            setSingleSpace(true);
        }
    }

    @Override
    public void visitObjectKeyValue(@NotNull JavaScriptObjectKeyValue objectKeyValue) {
        // `key: value`: a key before the colon uses the before-separator option and the gap after
        // the colon uses the after-separator option. Anything else before a colon is glued.
        if (isMatchingPair(JavaScriptTypes.KEY, JavaScriptTypes.COLON)) {
            setSingleSpace(customSettings.SPACE_OTHER_BEFORE_KEY_VALUE_SEPARATOR);
        } else if (leftType == JavaScriptTypes.COLON) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_KEY_VALUE_SEPARATOR);
        } else if (rightType == JavaScriptTypes.COLON) {
            setSingleSpace(false);
        }
    }

    @Override
    public void visitElision(@NotNull JavaScriptElision elision) {
        // An elision's commas follow the comma options; if both checks matched, the after-comma
        // result would replace the before-comma one.
        if (rightType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        }
        if (leftType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        }
    }

    @Override
    public void visitCommaExpression(@NotNull JavaScriptCommaExpression commaExpression) {
        // The commas in a comma expression follow the comma options the same way.
        if (rightType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        }
        if (leftType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        }
    }

    @Override
    public void visitMethodDefinition(@NotNull JavaScriptMethodDefinition methodDefinition) {
        // In a class method, the `*` and the name follow the generator options, and the
        // parentheses follow the method options. The brace is a plain space, with no brace-style
        // handling.
        if (leftType == JavaScriptTypes.STAR && rightType == JavaScriptTypes.IDENTIFIER) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_ASTERISK_GENERATOR);
        } else if (rightType == JavaScriptTypes.STAR) {
            setSingleSpace(customSettings.SPACE_OTHER_BEFORE_ASTERISK_GENERATOR);
        } else if (isMatchingPair(JavaScriptTypes.IDENTIFIER, JavaScriptTypes.OPEN_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.PARAMETER_LIST) ||
            isMatchingPair(JavaScriptTypes.PARAMETER_LIST, JavaScriptTypes.CLOSE_PARENTHESIS)) {
            setSingleSpace(commonSettings.SPACE_WITHIN_METHOD_PARENTHESES);
        } else if (isMatchingPair(JavaScriptTypes.CLOSE_PARENTHESIS, JavaScriptTypes.BLOCK_STATEMENT)) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_LBRACE);
        } else {
            // The fallback checks run in order, so a later match replaces an earlier one; the
            // lines just inside the braces are forced apart.
            if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.OPEN_PARENTHESIS) {
                setSingleSpace(false);
            }
            if (rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
                setSingleSpace(false);
            }
            if (leftType == JavaScriptTypes.OPENING_BRACE) {
                myResult = Spacing.createSpacing(0, 0, 1, commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
            }
            if (rightType == JavaScriptTypes.CLOSING_BRACE) {
                myResult = Spacing.createSpacing(0, 0, 1, commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
            }
        }
    }

    @Override
    public void visitParameterList(@NotNull JavaScriptParameterList parameterList) {
        // Only comma gaps inside a parameter list get a result.
        setCommaSpace();
    }

    @Override
    public void visitExportDeclaration(@NotNull JavaScriptExportDeclaration exportDeclaration) {
        // `export` is followed by one space inside an export declaration.
        if (leftType == JavaScriptTypes.EXPORT) {
            setSingleSpace(true);
        }
    }

    @Override
    public void visitExportDefaultAssignment(@NotNull JavaScriptExportDefaultAssignment exportDefaultAssignment) {
        // Everything in an export default assignment gets one space. After `default` no break is
        // allowed, while other gaps keep line breaks according to the settings.
        if (leftType == JavaScriptTypes.DEFAULT) {
            myResult = Spacing.createSpacing(1, 1, 0, false, 0);
        } else {
            setSingleSpace(true);
        }
    }

    @Override
    public void visitMemberExpression(@NotNull JavaScriptMemberExpression memberExpression) {
        // `a[ i ]` versus `a[i]` depends on SPACE_WITHIN_BRACKETS, and only the inner edges are
        // set.
        if (leftType == JavaScriptTypes.OPENING_BRACKET ||
            rightType == JavaScriptTypes.CLOSING_BRACKET) {
            setSingleSpace(commonSettings.SPACE_WITHIN_BRACKETS);
        }
    }

    @Override
    public void visitArgumentList(@NotNull JavaScriptArgumentList argumentList) {
        // Only comma gaps inside an argument list get a result.
        setCommaSpace();
    }

    @Override
    public void visitExportClause(@NotNull JavaScriptExportClause exportClause) {
        // The export clause braces use the ES6 import/export braces option; its commas use the
        // comma options.
        if ((leftType == JavaScriptTypes.OPENING_BRACE ||
            rightType == JavaScriptTypes.CLOSING_BRACE)) {
            setSingleSpace(customSettings.SPACE_WITHIN_ES6_IMPORT_EXPORT_BRACES);
        } else {
            setCommaSpace();
        }
    }

    @Override
    public void visitSpreadExpression(@NotNull JavaScriptSpreadExpression spreadExpression) {
        // Spread `...x` and the rest forms below all use the after-dot-dot-dot option for the gap
        // after `...`.
        if (leftType == JavaScriptTypes.DOT_DOT_DOT) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_DOT_DOT_DOT);
        }
    }

    @Override
    public void visitArrayElementRest(@NotNull JavaScriptArrayElementRest arrayElementRest) {
        // The gap after `...` in an array rest element uses the after-dot-dot-dot option.
        if (leftType == JavaScriptTypes.DOT_DOT_DOT) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_DOT_DOT_DOT);
        }
    }

    @Override
    public void visitParameter(@NotNull JavaScriptParameter parameter) {
        // The gap after `...` in a rest parameter uses the after-dot-dot-dot option.
        if (leftType == JavaScriptTypes.DOT_DOT_DOT) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_DOT_DOT_DOT);
        }
    }

    @Override
    public void visitDestructuringParameter(@NotNull JavaScriptDestructuringParameter destructuringParameter) {
        // The gap after `...` in a destructuring parameter uses the after-dot-dot-dot option.
        if (leftType == JavaScriptTypes.DOT_DOT_DOT) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_DOT_DOT_DOT);
        }
    }

    @Override
    public void visitBindingRestProperty(@NotNull JavaScriptBindingRestProperty bindingRestProperty) {
        // The gap after `...` in a binding rest property uses the after-dot-dot-dot option.
        if (leftType == JavaScriptTypes.DOT_DOT_DOT) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_DOT_DOT_DOT);
        }
    }

    @Override
    public void visitYieldExpression(@NotNull JavaScriptYieldExpression yieldExpression) {
        // `yield* x` follows the asterisk options on both sides of `*`.
        setStarSpace();
    }

    @Override
    public void visitAsyncGeneratorExpression(@NotNull JavaScriptAsyncGeneratorExpression asyncGeneratorExpression) {
        // Async generator expressions use the same asterisk rules as yield.
        setStarSpace();
    }

    @Override
    public void visitAsyncGeneratorDeclaration(@NotNull JavaScriptAsyncGeneratorDeclaration asyncGeneratorDeclaration) {
        // Async generator declarations use the same asterisk rules as yield.
        setStarSpace();
    }

    @Override
    public void visitTemplateInterpolation(@NotNull JavaScriptTemplateInterpolation templateInterpolation) {
        // `${ x }` versus `${x}` depends on the interpolation option, and only the inner edges are
        // set.
        if (leftType == JavaScriptTypes.DOLLAR_OPENING_BRACE ||
            rightType == JavaScriptTypes.CLOSING_BRACE) {
            setSingleSpace(customSettings.SPACE_WITHIN_INTERPOLATION_EXPRESSIONS);
        }
    }

    private void setCommaSpace() {
        // The after-comma option is checked first. Pairs without a comma leave myResult unset.
        if (leftType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        } else if (rightType == JavaScriptTypes.COMMA) {
            setSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        }
    }

    private void setStarSpace() {
        // The gap after `*` is checked before the gap before it; pairs without a star leave
        // myResult unset.
        if (leftType == JavaScriptTypes.STAR) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_ASTERISK_GENERATOR);
        } else if (rightType == JavaScriptTypes.STAR) {
            setSingleSpace(customSettings.SPACE_OTHER_BEFORE_ASTERISK_GENERATOR);
        }
    }

    @Override
    public void visitAsyncMethod(@NotNull JavaScriptAsyncMethod asyncMethod) {
        // Async methods: `* name` uses the after-asterisk option and the gap before `*` uses the
        // before-asterisk option. Other pairs are left unset.
        if (leftType == JavaScriptTypes.STAR && rightType == JavaScriptTypes.IDENTIFIER) {
            setSingleSpace(customSettings.SPACE_OTHER_AFTER_ASTERISK_GENERATOR);
        } else if (rightType == JavaScriptTypes.STAR) {
            setSingleSpace(customSettings.SPACE_OTHER_BEFORE_ASTERISK_GENERATOR);
        }
    }
}
