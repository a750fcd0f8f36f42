/*
 * Routes visits of JavaScript PSI nodes through a fixed ladder of fallback methods, so a subclass
 * can override one method and handle a whole family of node kinds. Each specific visit method
 * forwards to exactly one broader method: most expression kinds to visitExpression, many statement
 * kinds to visitStatement, name-bearing declarations to visitPsiNamedElement, and the rest to
 * visitPsiElement. visitExpression and visitStatement then forward to visitPsiElement, and both
 * visitPsiElement and visitPsiNamedElement end in visitElement inherited from PsiElementVisitor.
 * The class keeps no fields and returns nothing, so the only ordering that matters is the order
 * along these forwarding chains.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScriptVisitor is a visitor for the JavaScript PSI elements.
 * Each visit method delegates to the visit method of the more general element kind.
 */
public class JavaScriptVisitor extends PsiElementVisitor {
    /**
     * A doc comment start goes straight to visitPsiElement and never passes through visitComment,
     * so a subclass that handles comments only in visitComment will not see it.
     */
    public void visitDocCommentStart(@NotNull JavaScriptDocCommentStart o) {
        visitPsiElement(o);
    }

    /**
     * Worked chain for an addition node: visitAddExpression, then visitExpression, then
     * visitPsiElement, then visitElement. Overriding any one of these four catches the node; an
     * override that does not call super ends the chain at that point, so the broader methods never
     * run for it.
     */
    public void visitAddExpression(@NotNull JavaScriptAddExpression o) {
        visitExpression(o);
    }

    public void visitAndExpression(@NotNull JavaScriptAndExpression o) {
        visitExpression(o);
    }

    /**
     * An argument list is not treated as an expression here: it skips visitExpression and lands
     * directly in visitPsiElement.
     */
    public void visitArgumentList(@NotNull JavaScriptArgumentList o) {
        visitPsiElement(o);
    }

    public void visitArrayBindingPattern(@NotNull JavaScriptArrayBindingPattern o) {
        visitPsiElement(o);
    }

    public void visitArrayElement(@NotNull JavaScriptArrayElement o) {
        visitPsiElement(o);
    }

    public void visitArrayElementRest(@NotNull JavaScriptArrayElementRest o) {
        visitPsiElement(o);
    }

    public void visitArrayLiteral(@NotNull JavaScriptArrayLiteral o) {
        visitExpression(o);
    }

    /**
     * Arrow functions go to visitPsiElement rather than visitExpression, unlike function
     * expressions, so an override of visitExpression alone does not see them.
     */
    public void visitArrowFunction(@NotNull JavaScriptArrowFunction o) {
        visitPsiElement(o);
    }

    public void visitArrowParameterList(@NotNull JavaScriptArrowParameterList o) {
        visitPsiElement(o);
    }

    public void visitAssignExpression(@NotNull JavaScriptAssignExpression o) {
        visitExpression(o);
    }

    public void visitAssignmentExpression(@NotNull JavaScriptAssignmentExpression o) {
        visitExpression(o);
    }

    /**
     * Same routing as visitArrowFunction: async arrow functions bypass visitExpression and reach
     * visitPsiElement directly.
     */
    public void visitAsyncArrowFunction(@NotNull JavaScriptAsyncArrowFunction o) {
        visitPsiElement(o);
    }

    /**
     * Declarations that carry a name take the second branch: visitPsiNamedElement, then
     * visitElement. They never pass through visitPsiElement, so a subclass that collects nodes
     * only in visitPsiElement misses them.
     */
    public void visitAsyncFunctionDeclaration(@NotNull JavaScriptAsyncFunctionDeclaration o) {
        visitPsiNamedElement(o);
    }

    /**
     * The expression form of an async function is routed as an expression, while the declaration
     * form above is routed as a named element.
     */
    public void visitAsyncFunctionExpression(@NotNull JavaScriptAsyncFunctionExpression o) {
        visitExpression(o);
    }

    public void visitAsyncGeneratorDeclaration(@NotNull JavaScriptAsyncGeneratorDeclaration o) {
        visitPsiNamedElement(o);
    }

    public void visitAsyncGeneratorExpression(@NotNull JavaScriptAsyncGeneratorExpression o) {
        visitExpression(o);
    }

    /**
     * Async methods share the named-element route with visitMethodDefinition, so both reach
     * visitPsiNamedElement.
     */
    public void visitAsyncMethod(@NotNull JavaScriptAsyncMethod o) {
        visitPsiNamedElement(o);
    }

    public void visitAwaitExpression(@NotNull JavaScriptAwaitExpression o) {
        visitExpression(o);
    }

    public void visitBindingElementList(@NotNull JavaScriptBindingElementList o) {
        visitPsiElement(o);
    }

    /**
     * A binding identifier is routed as a plain element, not through visitPsiNamedElement as
     * visitIdentifierName is, so name-based handling in visitPsiNamedElement will not receive it.
     */
    public void visitBindingIdentifier(@NotNull JavaScriptBindingIdentifier o) {
        visitPsiElement(o);
    }

    public void visitBindingPattern(@NotNull JavaScriptBindingPattern o) {
        visitPsiElement(o);
    }

    public void visitBindingPropertyList(@NotNull JavaScriptBindingPropertyList o) {
        visitPsiElement(o);
    }

    public void visitBindingRestProperty(@NotNull JavaScriptBindingRestProperty o) {
        visitPsiElement(o);
    }

    /**
     * Compound assignment kinds such as this one are routed as ordinary expressions, the same way
     * plain assignment is, so one visitExpression override covers all of them.
     */
    public void visitBitAndAssignExpression(@NotNull JavaScriptBitAndAssignExpression o) {
        visitExpression(o);
    }

    public void visitBitAndExpression(@NotNull JavaScriptBitAndExpression o) {
        visitExpression(o);
    }

    public void visitBitOrAssignExpression(@NotNull JavaScriptBitOrAssignExpression o) {
        visitExpression(o);
    }

    public void visitBitOrExpression(@NotNull JavaScriptBitOrExpression o) {
        visitExpression(o);
    }

    public void visitBitXorAssignExpression(@NotNull JavaScriptBitXorAssignExpression o) {
        visitExpression(o);
    }

    public void visitBitXorExpression(@NotNull JavaScriptBitXorExpression o) {
        visitExpression(o);
    }

    /**
     * Statement chain: visitBlockStatement, then visitStatement, then visitPsiElement, then
     * visitElement.
     */
    public void visitBlockStatement(@NotNull JavaScriptBlockStatement o) {
        visitStatement(o);
    }

    public void visitBooleanLiteral(@NotNull JavaScriptBooleanLiteral o) {
        visitExpression(o);
    }

    public void visitBreakStatement(@NotNull JavaScriptBreakStatement o) {
        visitStatement(o);
    }

    /**
     * Breakable statements pass through visitStatement, whereas visitIterationStatement and the
     * concrete loop and switch kinds skip it.
     */
    public void visitBreakableStatement(@NotNull JavaScriptBreakableStatement o) {
        visitStatement(o);
    }

    public void visitCallExpression(@NotNull JavaScriptCallExpression o) {
        visitExpression(o);
    }

    public void visitCaseBlock(@NotNull JavaScriptCaseBlock o) {
        visitPsiElement(o);
    }

    public void visitCaseClause(@NotNull JavaScriptCaseClause o) {
        visitPsiElement(o);
    }

    public void visitCaseClauses(@NotNull JavaScriptCaseClauses o) {
        visitPsiElement(o);
    }

    public void visitCatchBlock(@NotNull JavaScriptCatchBlock o) {
        visitPsiElement(o);
    }

    /**
     * Class declarations take the named-element route, while class expressions below take the
     * expression route.
     */
    public void visitClassDeclaration(@NotNull JavaScriptClassDeclaration o) {
        visitPsiNamedElement(o);
    }

    public void visitClassElement(@NotNull JavaScriptClassElement o) {
        visitPsiElement(o);
    }

    public void visitClassElementName(@NotNull JavaScriptClassElementName o) {
        visitPsiElement(o);
    }

    public void visitClassExpression(@NotNull JavaScriptClassExpression o) {
        visitExpression(o);
    }

    public void visitCommaExpression(@NotNull JavaScriptCommaExpression o) {
        visitExpression(o);
    }

    /**
     * Comments are plain elements; neither visitExpression nor visitStatement is involved.
     */
    public void visitComment(@NotNull JavaScriptComment o) {
        visitPsiElement(o);
    }

    public void visitComputedPropertyName(@NotNull JavaScriptComputedPropertyName o) {
        visitPsiElement(o);
    }

    public void visitConditionalExpression(@NotNull JavaScriptConditionalExpression o) {
        visitExpression(o);
    }

    public void visitContinueStatement(@NotNull JavaScriptContinueStatement o) {
        visitStatement(o);
    }

    public void visitDebuggerStatement(@NotNull JavaScriptDebuggerStatement o) {
        visitStatement(o);
    }

    public void visitDefaultClause(@NotNull JavaScriptDefaultClause o) {
        visitPsiElement(o);
    }

    public void visitDeleteExpression(@NotNull JavaScriptDeleteExpression o) {
        visitExpression(o);
    }

    public void visitDestructuringArray(@NotNull JavaScriptDestructuringArray o) {
        visitPsiElement(o);
    }

    public void visitDestructuringObject(@NotNull JavaScriptDestructuringObject o) {
        visitPsiElement(o);
    }

    public void visitDestructuringParameter(@NotNull JavaScriptDestructuringParameter o) {
        visitPsiElement(o);
    }

    public void visitDestructuringProperty(@NotNull JavaScriptDestructuringProperty o) {
        visitPsiElement(o);
    }

    public void visitDestructuringShortProperty(@NotNull JavaScriptDestructuringShortProperty o) {
        visitPsiElement(o);
    }

    public void visitDivideAssignExpression(@NotNull JavaScriptDivideAssignExpression o) {
        visitExpression(o);
    }

    public void visitDivideExpression(@NotNull JavaScriptDivideExpression o) {
        visitExpression(o);
    }

    /**
     * Do-while goes directly to visitPsiElement and skips visitStatement, as do the while, for,
     * for-await, switch and iteration-statement methods. A subclass that gathers statements in
     * visitStatement must also override these methods, or those nodes only surface in
     * visitPsiElement.
     */
    public void visitDoWhileStatement(@NotNull JavaScriptDoWhileStatement o) {
        visitPsiElement(o);
    }

    public void visitElementList(@NotNull JavaScriptElementList o) {
        visitPsiElement(o);
    }

    public void visitElision(@NotNull JavaScriptElision o) {
        visitPsiElement(o);
    }

    public void visitElsePart(@NotNull JavaScriptElsePart o) {
        visitPsiElement(o);
    }

    /**
     * Even the empty statement passes through visitStatement, so a statement counter built on that
     * method counts it as well.
     */
    public void visitEmptyStatement(@NotNull JavaScriptEmptyStatement o) {
        visitStatement(o);
    }

    public void visitEqualExpression(@NotNull JavaScriptEqualExpression o) {
        visitExpression(o);
    }

    public void visitExponentiationAssignExpression(@NotNull JavaScriptExponentiationAssignExpression o) {
        visitExpression(o);
    }

    public void visitExponentiationExpression(@NotNull JavaScriptExponentiationExpression o) {
        visitExpression(o);
    }

    public void visitExportClause(@NotNull JavaScriptExportClause o) {
        visitPsiElement(o);
    }

    public void visitExportDeclaration(@NotNull JavaScriptExportDeclaration o) {
        visitPsiElement(o);
    }

    public void visitExportDefaultAssignment(@NotNull JavaScriptExportDefaultAssignment o) {
        visitPsiElement(o);
    }

    public void visitExportSpecifier(@NotNull JavaScriptExportSpecifier o) {
        visitPsiElement(o);
    }

    /**
     * Hub for all expression kinds routed here. It forwards to visitPsiElement, so an override
     * that does not call super keeps every expression from reaching visitPsiElement and
     * visitElement.
     */
    public void visitExpression(@NotNull JavaScriptExpression o) {
        visitPsiElement(o);
    }

    public void visitExpressionStatement(@NotNull JavaScriptExpressionStatement o) {
        visitStatement(o);
    }

    /**
     * Field definitions are routed as plain elements, not as named elements, unlike method
     * definitions.
     */
    public void visitFieldDefinition(@NotNull JavaScriptFieldDefinition o) {
        visitPsiElement(o);
    }

    public void visitFinallyBlock(@NotNull JavaScriptFinallyBlock o) {
        visitPsiElement(o);
    }

    public void visitForAwaitStatement(@NotNull JavaScriptForAwaitStatement o) {
        visitPsiElement(o);
    }

    /**
     * For loops bypass visitStatement and reach visitPsiElement directly.
     */
    public void visitForStatement(@NotNull JavaScriptForStatement o) {
        visitPsiElement(o);
    }

    public void visitFromClause(@NotNull JavaScriptFromClause o) {
        visitPsiElement(o);
    }

    /**
     * Function declarations reach visitPsiNamedElement and then visitElement, skipping
     * visitPsiElement.
     */
    public void visitFunctionDeclaration(@NotNull JavaScriptFunctionDeclaration o) {
        visitPsiNamedElement(o);
    }

    public void visitFunctionExpression(@NotNull JavaScriptFunctionExpression o) {
        visitExpression(o);
    }

    /**
     * Routed the same way as visitFunctionDeclaration, through visitPsiNamedElement.
     */
    public void visitFunctionXDeclaration(@NotNull JavaScriptFunctionXDeclaration o) {
        visitPsiNamedElement(o);
    }

    public void visitFunctionXExpression(@NotNull JavaScriptFunctionXExpression o) {
        visitExpression(o);
    }

    public void visitGreaterOrEqualExpression(@NotNull JavaScriptGreaterOrEqualExpression o) {
        visitExpression(o);
    }

    public void visitGreaterThanExpression(@NotNull JavaScriptGreaterThanExpression o) {
        visitExpression(o);
    }

    /**
     * Identifier names take the named-element route, unlike binding identifiers and private
     * identifiers, which go to visitPsiElement.
     */
    public void visitIdentifierName(@NotNull JavaScriptIdentifierName o) {
        visitPsiNamedElement(o);
    }

    public void visitIfPart(@NotNull JavaScriptIfPart o) {
        visitPsiElement(o);
    }

    public void visitIfStatement(@NotNull JavaScriptIfStatement o) {
        visitStatement(o);
    }

    public void visitImportDeclaration(@NotNull JavaScriptImportDeclaration o) {
        visitPsiElement(o);
    }

    public void visitImportSpecifier(@NotNull JavaScriptImportSpecifier o) {
        visitPsiElement(o);
    }

    public void visitImportedBinding(@NotNull JavaScriptImportedBinding o) {
        visitPsiElement(o);
    }

    public void visitInExpression(@NotNull JavaScriptInExpression o) {
        visitExpression(o);
    }

    /**
     * Initializers are plain elements and do not pass through visitExpression.
     */
    public void visitInitializer(@NotNull JavaScriptInitializer o) {
        visitPsiElement(o);
    }

    public void visitInstanceofExpression(@NotNull JavaScriptInstanceofExpression o) {
        visitExpression(o);
    }

    public void visitIterationStatement(@NotNull JavaScriptIterationStatement o) {
        visitPsiElement(o);
    }

    public void visitKey(@NotNull JavaScriptKey o) {
        visitPsiElement(o);
    }

    public void visitLabelledStatement(@NotNull JavaScriptLabelledStatement o) {
        visitStatement(o);
    }

    public void visitLeftShiftAssignExpression(@NotNull JavaScriptLeftShiftAssignExpression o) {
        visitExpression(o);
    }

    public void visitLeftShiftExpression(@NotNull JavaScriptLeftShiftExpression o) {
        visitExpression(o);
    }

    public void visitLessOrEqualExpression(@NotNull JavaScriptLessOrEqualExpression o) {
        visitExpression(o);
    }

    public void visitLessThanExpression(@NotNull JavaScriptLessThanExpression o) {
        visitExpression(o);
    }

    /**
     * visitLiteral forwards to visitPsiElement, but the boolean, numeric and string literal
     * methods forward to visitExpression and never call this method, so overriding visitLiteral
     * alone does not catch those three kinds.
     */
    public void visitLiteral(@NotNull JavaScriptLiteral o) {
        visitPsiElement(o);
    }

    /**
     * Member access is routed as an expression; its chain ends in visitPsiElement and then
     * visitElement.
     */
    public void visitMemberExpression(@NotNull JavaScriptMemberExpression o) {
        visitExpression(o);
    }

    public void visitMethodDefinition(@NotNull JavaScriptMethodDefinition o) {
        visitPsiNamedElement(o);
    }

    public void visitMinusAssignExpression(@NotNull JavaScriptMinusAssignExpression o) {
        visitExpression(o);
    }

    public void visitModuloAssignExpression(@NotNull JavaScriptModuloAssignExpression o) {
        visitExpression(o);
    }

    public void visitModuloExpression(@NotNull JavaScriptModuloExpression o) {
        visitExpression(o);
    }

    public void visitMultiplyAssignExpression(@NotNull JavaScriptMultiplyAssignExpression o) {
        visitExpression(o);
    }

    public void visitMultiplyExpression(@NotNull JavaScriptMultiplyExpression o) {
        visitExpression(o);
    }

    public void visitNamedImports(@NotNull JavaScriptNamedImports o) {
        visitPsiElement(o);
    }

    public void visitNewDotTargetExpression(@NotNull JavaScriptNewDotTargetExpression o) {
        visitExpression(o);
    }

    public void visitNewExpression(@NotNull JavaScriptNewExpression o) {
        visitExpression(o);
    }

    public void visitNotEqualExpression(@NotNull JavaScriptNotEqualExpression o) {
        visitExpression(o);
    }

    /**
     * Nullish coalescing is routed with the other binary operators, through visitExpression.
     */
    public void visitNullishCoalescingExpression(@NotNull JavaScriptNullishCoalescingExpression o) {
        visitExpression(o);
    }

    /**
     * Numeric literals go to visitExpression, not to visitLiteral.
     */
    public void visitNumericLiteral(@NotNull JavaScriptNumericLiteral o) {
        visitExpression(o);
    }

    public void visitObjectBindingPattern(@NotNull JavaScriptObjectBindingPattern o) {
        visitPsiElement(o);
    }

    public void visitObjectKeyValue(@NotNull JavaScriptObjectKeyValue o) {
        visitPsiElement(o);
    }

    public void visitObjectLiteral(@NotNull JavaScriptObjectLiteral o) {
        visitExpression(o);
    }

    public void visitOptionalExpression(@NotNull JavaScriptOptionalExpression o) {
        visitExpression(o);
    }

    public void visitOrExpression(@NotNull JavaScriptOrExpression o) {
        visitExpression(o);
    }

    /**
     * Parameters and parameter lists are plain elements, not named elements.
     */
    public void visitParameter(@NotNull JavaScriptParameter o) {
        visitPsiElement(o);
    }

    public void visitParameterList(@NotNull JavaScriptParameterList o) {
        visitPsiElement(o);
    }

    public void visitParenthesizedExpression(@NotNull JavaScriptParenthesizedExpression o) {
        visitExpression(o);
    }

    public void visitPlusAssignExpression(@NotNull JavaScriptPlusAssignExpression o) {
        visitExpression(o);
    }

    public void visitPostDecrementExpression(@NotNull JavaScriptPostDecrementExpression o) {
        visitExpression(o);
    }

    public void visitPostIncrementExpression(@NotNull JavaScriptPostIncrementExpression o) {
        visitExpression(o);
    }

    public void visitPreDecrementExpression(@NotNull JavaScriptPreDecrementExpression o) {
        visitExpression(o);
    }

    public void visitPreIncrementExpression(@NotNull JavaScriptPreIncrementExpression o) {
        visitExpression(o);
    }

    /**
     * Primary expressions forward straight to visitExpression; no other expression kind here
     * forwards through visitPrimaryExpression, so it is not an intermediate hub.
     */
    public void visitPrimaryExpression(@NotNull JavaScriptPrimaryExpression o) {
        visitExpression(o);
    }

    public void visitPrivateIdentifier(@NotNull JavaScriptPrivateIdentifier o) {
        visitPsiElement(o);
    }

    public void visitPropertyDefinition(@NotNull JavaScriptPropertyDefinition o) {
        visitPsiElement(o);
    }

    public void visitReturnStatement(@NotNull JavaScriptReturnStatement o) {
        visitStatement(o);
    }

    public void visitSignedRightShiftAssignExpression(@NotNull JavaScriptSignedRightShiftAssignExpression o) {
        visitExpression(o);
    }

    public void visitSignedRightShiftExpression(@NotNull JavaScriptSignedRightShiftExpression o) {
        visitExpression(o);
    }

    /**
     * Spread expressions are routed as expressions, although array element rest above is routed as
     * a plain element.
     */
    public void visitSpreadExpression(@NotNull JavaScriptSpreadExpression o) {
        visitExpression(o);
    }

    public void visitStatementList(@NotNull JavaScriptStatementList o) {
        visitPsiElement(o);
    }

    public void visitStrictEqualExpression(@NotNull JavaScriptStrictEqualExpression o) {
        visitExpression(o);
    }

    public void visitStrictNotEqualExpression(@NotNull JavaScriptStrictNotEqualExpression o) {
        visitExpression(o);
    }

    public void visitStringLiteral(@NotNull JavaScriptStringLiteral o) {
        visitExpression(o);
    }

    public void visitSubtractExpression(@NotNull JavaScriptSubtractExpression o) {
        visitExpression(o);
    }

    public void visitSwitchStatement(@NotNull JavaScriptSwitchStatement o) {
        visitPsiElement(o);
    }

    /**
     * An interpolation inside a template is a plain element, while the enclosing template literal
     * below is routed as an expression.
     */
    public void visitTemplateInterpolation(@NotNull JavaScriptTemplateInterpolation o) {
        visitPsiElement(o);
    }

    public void visitTemplateLiteral(@NotNull JavaScriptTemplateLiteral o) {
        visitExpression(o);
    }

    public void visitThrowStatement(@NotNull JavaScriptThrowStatement o) {
        visitStatement(o);
    }

    /**
     * Try statements pass through visitStatement, but the catch and finally blocks go directly to
     * visitPsiElement.
     */
    public void visitTryStatement(@NotNull JavaScriptTryStatement o) {
        visitStatement(o);
    }

    public void visitTypeofExpression(@NotNull JavaScriptTypeofExpression o) {
        visitExpression(o);
    }

    public void visitUnaryBitNegateExpression(@NotNull JavaScriptUnaryBitNegateExpression o) {
        visitExpression(o);
    }

    public void visitUnaryMinusExpression(@NotNull JavaScriptUnaryMinusExpression o) {
        visitExpression(o);
    }

    public void visitUnaryNegateExpression(@NotNull JavaScriptUnaryNegateExpression o) {
        visitExpression(o);
    }

    public void visitUnaryPlusExpression(@NotNull JavaScriptUnaryPlusExpression o) {
        visitExpression(o);
    }

    public void visitUnsignedRightShiftAssignExpression(@NotNull JavaScriptUnsignedRightShiftAssignExpression o) {
        visitExpression(o);
    }

    public void visitUnsignedRightShiftExpression(@NotNull JavaScriptUnsignedRightShiftExpression o) {
        visitExpression(o);
    }

    /**
     * A variable declaration takes the named-element route, its declaration list goes to
     * visitPsiElement, and the variable statement goes through visitStatement, so one declaration
     * form touches all three branches.
     */
    public void visitVariableDeclaration(@NotNull JavaScriptVariableDeclaration o) {
        visitPsiNamedElement(o);
    }

    public void visitVariableDeclarationList(@NotNull JavaScriptVariableDeclarationList o) {
        visitPsiElement(o);
    }

    public void visitVariableStatement(@NotNull JavaScriptVariableStatement o) {
        visitStatement(o);
    }

    public void visitVoidExpression(@NotNull JavaScriptVoidExpression o) {
        visitExpression(o);
    }

    /**
     * While loops bypass visitStatement, matching the for and do-while methods.
     */
    public void visitWhileStatement(@NotNull JavaScriptWhileStatement o) {
        visitPsiElement(o);
    }

    /**
     * With statements pass through visitStatement before reaching visitPsiElement.
     */
    public void visitWithStatement(@NotNull JavaScriptWithStatement o) {
        visitStatement(o);
    }

    public void visitYieldExpression(@NotNull JavaScriptYieldExpression o) {
        visitExpression(o);
    }

    /**
     * Hub for statement kinds routed here; its parameter type comes from the query package, unlike
     * the other node types. It forwards to visitPsiElement, so not calling super hides those
     * statements from the broader methods.
     */
    public void visitStatement(@NotNull JavaScriptStatement o) {
        visitPsiElement(o);
    }

    /**
     * Calls visitElement directly rather than visitPsiElement, so named declarations and ordinary
     * elements meet only at visitElement. Overriding visitElement is the one place here that sees
     * every kind any method in this class forwards.
     */
    public void visitPsiNamedElement(@NotNull PsiNamedElement o) {
        visitElement(o);
    }

    /**
     * Final hub for plain elements, expressions and statements; it forwards to visitElement, where
     * the named-element branch also ends.
     */
    public void visitPsiElement(@NotNull PsiElement o) {
        visitElement(o);
    }
}
