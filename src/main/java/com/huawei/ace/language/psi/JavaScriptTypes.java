/*
 * Defines one element-type constant for each composite JavaScript node and each token, and turns
 * composite nodes into PSI objects. Most constants are plain IElementType instances tied to
 * JavaScriptLanguage.INSTANCE; fourteen come from a static create method on their own element-type
 * class. Factory.createElement reads a node's type and compares it by identity against the
 * composite constants, in the same alphabetical order as the fields, and wraps the node in the
 * matching Impl. Tokens have no branch, so a token-typed node, or any type without a branch, ends
 * in the AssertionError.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.impl.*;
import com.huawei.ace.language.psi.stub.AsyncFunctionDeclarationElementType;
import com.huawei.ace.language.psi.stub.AsyncFunctionExpressionElementType;
import com.huawei.ace.language.psi.stub.AsyncGeneratorDeclarationElementType;
import com.huawei.ace.language.psi.stub.AsyncGeneratorExpressionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptAsyncMethodElementType;
import com.huawei.ace.language.psi.stub.JavaScriptClassDeclarationElementType;
import com.huawei.ace.language.psi.stub.JavaScriptClassExpressionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionDeclarationElementType;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionExpressionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXDeclarationElementType;
import com.huawei.ace.language.psi.stub.JavaScriptFunctionXExpressionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptIdentifierNameElementType;
import com.huawei.ace.language.psi.stub.JavaScriptMethodDefinitionElementType;
import com.huawei.ace.language.psi.stub.JavaScriptVariableDeclarationElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * The JavaScript element types: composite nodes (the stub-based ones made by their stub element types),
 * then tokens, and the factory that makes each composite node's PSI.
 */
public interface JavaScriptTypes {
    /**
     * Composite node types begin here, listed alphabetically. Each new IElementType is its own
     * object, and Factory tests with ==, so only this exact instance matches; another IElementType
     * built elsewhere with the same string would not reach this branch. The string is the debug
     * name that toString prints.
     */
    IElementType ADD_EXPRESSION = new IElementType("ADD_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * Interface fields are implicitly public static final, so every constant here is made once, in
     * textual order, when the interface is first initialized, and each plain one is tied to
     * JavaScriptLanguage.INSTANCE as it stands at that moment.
     */
    IElementType AND_EXPRESSION = new IElementType("AND_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * ARGUMENT_LIST nodes get their own PSI; JavaScriptOptionalExpression reaches one through a
     * nullable getter, so an optional expression need not contain a node of this type.
     */
    IElementType ARGUMENT_LIST = new IElementType("ARGUMENT_LIST", JavaScriptLanguage.INSTANCE);
    IElementType ARRAY_BINDING_PATTERN = new IElementType("ARRAY_BINDING_PATTERN", JavaScriptLanguage.INSTANCE);
    IElementType ARRAY_ELEMENT_REST = new IElementType("ARRAY_ELEMENT_REST", JavaScriptLanguage.INSTANCE);
    IElementType ARRAY_LITERAL = new IElementType("ARRAY_LITERAL", JavaScriptLanguage.INSTANCE);
    /**
     * ARROW_FUNCTION and ASYNC_ARROW_FUNCTION are plain types, unlike the async function and
     * generator types that follow, which come from create methods on element-type classes in the
     * stub package; code must not expect stub data for arrow functions.
     */
    IElementType ARROW_FUNCTION = new IElementType("ARROW_FUNCTION", JavaScriptLanguage.INSTANCE);
    IElementType ARROW_PARAMETER_LIST = new IElementType("ARROW_PARAMETER_LIST", JavaScriptLanguage.INSTANCE);
    /**
     * ASSIGN_EXPRESSION and ASSIGNMENT_EXPRESSION differ only in spelling but are separate objects
     * with separate branches; JavaScriptParameter's getter is typed JavaScriptAssignExpression,
     * matching the Impl built for ASSIGN_EXPRESSION, so the two must not be interchanged.
     */
    IElementType ASSIGN_EXPRESSION = new IElementType("ASSIGN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType ASSIGNMENT_EXPRESSION = new IElementType("ASSIGNMENT_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType ASYNC_ARROW_FUNCTION = new IElementType("ASYNC_ARROW_FUNCTION", JavaScriptLanguage.INSTANCE);
    /**
     * Stub-built: the static create call receives the same name string that the plain constants
     * pass to IElementType, and its result is held as an IElementType, so Factory still matches it
     * with == like the rest.
     */
    IElementType ASYNC_FUNCTION_DECLARATION = AsyncFunctionDeclarationElementType.create("ASYNC_FUNCTION_DECLARATION");
    IElementType ASYNC_FUNCTION_EXPRESSION = AsyncFunctionExpressionElementType.create("ASYNC_FUNCTION_EXPRESSION");
    IElementType ASYNC_GENERATOR_DECLARATION = AsyncGeneratorDeclarationElementType.create("ASYNC_GENERATOR_DECLARATION");
    IElementType ASYNC_GENERATOR_EXPRESSION = AsyncGeneratorExpressionElementType.create("ASYNC_GENERATOR_EXPRESSION");
    /**
     * ASYNC_METHOD is stub-built; JavaScriptMethodDefinition returns a node of this type through a
     * nullable getter, so a method definition need not have one.
     */
    IElementType ASYNC_METHOD = JavaScriptAsyncMethodElementType.create("ASYNC_METHOD");
    /**
     * AWAIT_EXPRESSION is the composite node, while AWAIT further down is the token; they are
     * different objects, and only the composite one has a Factory branch.
     */
    IElementType AWAIT_EXPRESSION = new IElementType("AWAIT_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType BINDING_ELEMENT_LIST = new IElementType("BINDING_ELEMENT_LIST", JavaScriptLanguage.INSTANCE);
    IElementType BINDING_PATTERN = new IElementType("BINDING_PATTERN", JavaScriptLanguage.INSTANCE);
    /**
     * BINDING_PROPERTY_LIST and BINDING_REST_PROPERTY are the two parts
     * JavaScriptObjectBindingPattern returns, each through a nullable getter, so either may be
     * missing from an object binding pattern.
     */
    IElementType BINDING_PROPERTY_LIST = new IElementType("BINDING_PROPERTY_LIST", JavaScriptLanguage.INSTANCE);
    IElementType BINDING_REST_PROPERTY = new IElementType("BINDING_REST_PROPERTY", JavaScriptLanguage.INSTANCE);
    /**
     * Each bitwise operator has a plain type and an assigning type side by side, here and in
     * Factory; adding an operator means adding both fields and both branches, or createElement
     * throws for the one left out.
     */
    IElementType BIT_AND_ASSIGN_EXPRESSION = new IElementType("BIT_AND_ASSIGN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType BIT_AND_EXPRESSION = new IElementType("BIT_AND_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType BIT_OR_ASSIGN_EXPRESSION = new IElementType("BIT_OR_ASSIGN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType BIT_OR_EXPRESSION = new IElementType("BIT_OR_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType BIT_XOR_ASSIGN_EXPRESSION = new IElementType("BIT_XOR_ASSIGN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType BIT_XOR_EXPRESSION = new IElementType("BIT_XOR_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * BLOCK_STATEMENT is the body type the shown getters return: never null on a function
     * declaration, nullable on an if part, an else part, a for statement, a for-await statement
     * and a method definition.
     */
    IElementType BLOCK_STATEMENT = new IElementType("BLOCK_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType BOOLEAN_LITERAL = new IElementType("BOOLEAN_LITERAL", JavaScriptLanguage.INSTANCE);
    /**
     * BREAK_STATEMENT and BREAKABLE_STATEMENT are distinct types with distinct Impl branches;
     * since both names exist, writing one in place of the other in Factory would compile and
     * quietly build the wrong PSI.
     */
    IElementType BREAK_STATEMENT = new IElementType("BREAK_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType BREAKABLE_STATEMENT = new IElementType("BREAKABLE_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType CALL_EXPRESSION = new IElementType("CALL_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * CASE_BLOCK, CASE_CLAUSE and CASE_CLAUSES are three separate types; CASE_CLAUSE and
     * CASE_CLAUSES differ by one letter, so the same silent mix-up as with BREAK_STATEMENT can
     * happen between them.
     */
    IElementType CASE_BLOCK = new IElementType("CASE_BLOCK", JavaScriptLanguage.INSTANCE);
    IElementType CASE_CLAUSE = new IElementType("CASE_CLAUSE", JavaScriptLanguage.INSTANCE);
    IElementType CASE_CLAUSES = new IElementType("CASE_CLAUSES", JavaScriptLanguage.INSTANCE);
    IElementType CATCH_BLOCK = new IElementType("CATCH_BLOCK", JavaScriptLanguage.INSTANCE);
    /**
     * CLASS_DECLARATION and CLASS_EXPRESSION are stub-built, while CLASS_ELEMENT and
     * CLASS_ELEMENT_NAME between them are plain types made with new IElementType.
     */
    IElementType CLASS_DECLARATION = JavaScriptClassDeclarationElementType.create("CLASS_DECLARATION");
    IElementType CLASS_ELEMENT = new IElementType("CLASS_ELEMENT", JavaScriptLanguage.INSTANCE);
    IElementType CLASS_ELEMENT_NAME = new IElementType("CLASS_ELEMENT_NAME", JavaScriptLanguage.INSTANCE);
    IElementType CLASS_EXPRESSION = JavaScriptClassExpressionElementType.create("CLASS_EXPRESSION");
    IElementType COMMA_EXPRESSION = new IElementType("COMMA_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * COMPUTED_PROPERTY_NAME is one of two name carriers a method definition exposes, the other
     * being IDENTIFIER_NAME; both getters are nullable, so name lookups on a method must handle
     * either one being absent.
     */
    IElementType COMPUTED_PROPERTY_NAME = new IElementType("COMPUTED_PROPERTY_NAME", JavaScriptLanguage.INSTANCE);
    IElementType CONDITIONAL_EXPRESSION = new IElementType("CONDITIONAL_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType CONTINUE_STATEMENT = new IElementType("CONTINUE_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType DEBUGGER_STATEMENT = new IElementType("DEBUGGER_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType DEFAULT_CLAUSE = new IElementType("DEFAULT_CLAUSE", JavaScriptLanguage.INSTANCE);
    IElementType DELETE_EXPRESSION = new IElementType("DELETE_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * Five DESTRUCTURING_ types follow, all plain; each maps to its own Impl, and none is the same
     * object as any of the BINDING_ types above.
     */
    IElementType DESTRUCTURING_ARRAY = new IElementType("DESTRUCTURING_ARRAY", JavaScriptLanguage.INSTANCE);
    IElementType DESTRUCTURING_OBJECT = new IElementType("DESTRUCTURING_OBJECT", JavaScriptLanguage.INSTANCE);
    IElementType DESTRUCTURING_PARAMETER = new IElementType("DESTRUCTURING_PARAMETER", JavaScriptLanguage.INSTANCE);
    IElementType DESTRUCTURING_PROPERTY = new IElementType("DESTRUCTURING_PROPERTY", JavaScriptLanguage.INSTANCE);
    IElementType DESTRUCTURING_SHORT_PROPERTY = new IElementType("DESTRUCTURING_SHORT_PROPERTY", JavaScriptLanguage.INSTANCE);
    IElementType DIVIDE_ASSIGN_EXPRESSION = new IElementType("DIVIDE_ASSIGN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType DIVIDE_EXPRESSION = new IElementType("DIVIDE_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType DO_WHILE_STATEMENT = new IElementType("DO_WHILE_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType ELEMENT_LIST = new IElementType("ELEMENT_LIST", JavaScriptLanguage.INSTANCE);
    IElementType ELISION = new IElementType("ELISION", JavaScriptLanguage.INSTANCE);
    /**
     * ELSE_PART is the child that JavaScriptIfStatement returns through getElsePart, at most one
     * per statement; its own block getter is nullable.
     */
    IElementType ELSE_PART = new IElementType("ELSE_PART", JavaScriptLanguage.INSTANCE);
    /**
     * EMPTY_STATEMENT's interface extends JavaScriptStatement, as do the interfaces for
     * expression, if, labelled, return, throw and try statements; other statement-like types here,
     * such as FOR_STATEMENT and SWITCH_STATEMENT, have interfaces that extend PsiElement directly.
     */
    IElementType EMPTY_STATEMENT = new IElementType("EMPTY_STATEMENT", JavaScriptLanguage.INSTANCE);
    /**
     * EQUAL_EXPRESSION and STRICT_EQUAL_EXPRESSION, together with NOT_EQUAL_EXPRESSION and
     * STRICT_NOT_EQUAL_EXPRESSION, are four separate types with four branches; code that handles
     * equality must test for each of them.
     */
    IElementType EQUAL_EXPRESSION = new IElementType("EQUAL_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType EXPONENTIATION_ASSIGN_EXPRESSION = new IElementType("EXPONENTIATION_ASSIGN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType EXPONENTIATION_EXPRESSION = new IElementType("EXPONENTIATION_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * The four EXPORT_ types, and likewise FROM_CLAUSE, the IMPORT_ types and NAMED_IMPORTS, are
     * plain, and their interfaces declare no getters of their own.
     */
    IElementType EXPORT_CLAUSE = new IElementType("EXPORT_CLAUSE", JavaScriptLanguage.INSTANCE);
    IElementType EXPORT_DECLARATION = new IElementType("EXPORT_DECLARATION", JavaScriptLanguage.INSTANCE);
    IElementType EXPORT_DEFAULT_ASSIGNMENT = new IElementType("EXPORT_DEFAULT_ASSIGNMENT", JavaScriptLanguage.INSTANCE);
    IElementType EXPORT_SPECIFIER = new IElementType("EXPORT_SPECIFIER", JavaScriptLanguage.INSTANCE);
    /**
     * EXPRESSION_STATEMENT's interface promises a never-null inner expression, so a node of this
     * type is expected to carry an expression child.
     */
    IElementType EXPRESSION_STATEMENT = new IElementType("EXPRESSION_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType FIELD_DEFINITION = new IElementType("FIELD_DEFINITION", JavaScriptLanguage.INSTANCE);
    IElementType FINALLY_BLOCK = new IElementType("FINALLY_BLOCK", JavaScriptLanguage.INSTANCE);
    /**
     * FOR_AWAIT_STATEMENT and FOR_STATEMENT are separate types, each with a nullable block getter;
     * ITERATION_STATEMENT, WHILE_STATEMENT and DO_WHILE_STATEMENT are further separate types, so a
     * check for loops has to name every one of them.
     */
    IElementType FOR_AWAIT_STATEMENT = new IElementType("FOR_AWAIT_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType FOR_STATEMENT = new IElementType("FOR_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType FROM_CLAUSE = new IElementType("FROM_CLAUSE", JavaScriptLanguage.INSTANCE);
    /**
     * FUNCTION_DECLARATION through FUNCTION_X_EXPRESSION are stub-built, and their PSI interfaces
     * extend StubBasedPsiElement with a matching stub class each; they also extend
     * JavaScriptNamedElement.
     */
    IElementType FUNCTION_DECLARATION = JavaScriptFunctionDeclarationElementType.create("FUNCTION_DECLARATION");
    IElementType FUNCTION_EXPRESSION = JavaScriptFunctionExpressionElementType.create("FUNCTION_EXPRESSION");
    IElementType FUNCTION_X_DECLARATION = JavaScriptFunctionXDeclarationElementType.create("FUNCTION_X_DECLARATION");
    IElementType FUNCTION_X_EXPRESSION = JavaScriptFunctionXExpressionElementType.create("FUNCTION_X_EXPRESSION");
    IElementType GREATER_OR_EQUAL_EXPRESSION = new IElementType("GREATER_OR_EQUAL_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType GREATER_THAN_EXPRESSION = new IElementType("GREATER_THAN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * IDENTIFIER_NAME is stub-built; method definitions and optional expressions expose it through
     * nullable getters, and its PSI interface is itself a JavaScriptNamedElement.
     */
    IElementType IDENTIFIER_NAME = JavaScriptIdentifierNameElementType.create("IDENTIFIER_NAME");
    /**
     * IF_PART and IF_STATEMENT sit side by side: a statement holds a never-null list of parts, and
     * each part holds a required condition expression and an optional block.
     */
    IElementType IF_PART = new IElementType("IF_PART", JavaScriptLanguage.INSTANCE);
    IElementType IF_STATEMENT = new IElementType("IF_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType IMPORT_DECLARATION = new IElementType("IMPORT_DECLARATION", JavaScriptLanguage.INSTANCE);
    IElementType IMPORT_SPECIFIER = new IElementType("IMPORT_SPECIFIER", JavaScriptLanguage.INSTANCE);
    IElementType IMPORTED_BINDING = new IElementType("IMPORTED_BINDING", JavaScriptLanguage.INSTANCE);
    IElementType IN_EXPRESSION = new IElementType("IN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType INITIALIZER = new IElementType("INITIALIZER", JavaScriptLanguage.INSTANCE);
    IElementType INSTANCEOF_EXPRESSION = new IElementType("INSTANCEOF_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType ITERATION_STATEMENT = new IElementType("ITERATION_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType KEY = new IElementType("KEY", JavaScriptLanguage.INSTANCE);
    IElementType LABELLED_STATEMENT = new IElementType("LABELLED_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType LEFT_SHIFT_ASSIGN_EXPRESSION = new IElementType("LEFT_SHIFT_ASSIGN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType LEFT_SHIFT_EXPRESSION = new IElementType("LEFT_SHIFT_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType LESS_OR_EQUAL_EXPRESSION = new IElementType("LESS_OR_EQUAL_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType LESS_THAN_EXPRESSION = new IElementType("LESS_THAN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * LITERAL's interface extends PsiElement with a nullable expression getter, whereas the
     * NUMERIC_LITERAL, STRING_LITERAL and TEMPLATE_LITERAL interfaces extend JavaScriptExpression,
     * so a LITERAL node is not itself typed as an expression.
     */
    IElementType LITERAL = new IElementType("LITERAL", JavaScriptLanguage.INSTANCE);
    IElementType MEMBER_EXPRESSION = new IElementType("MEMBER_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * METHOD_DEFINITION is stub-built; PROPERTY_DEFINITION's interface returns it through a
     * nullable getter, so a property definition need not hold a method.
     */
    IElementType METHOD_DEFINITION = JavaScriptMethodDefinitionElementType.create("METHOD_DEFINITION");
    IElementType MINUS_ASSIGN_EXPRESSION = new IElementType("MINUS_ASSIGN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType MODULO_ASSIGN_EXPRESSION = new IElementType("MODULO_ASSIGN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType MODULO_EXPRESSION = new IElementType("MODULO_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType MULTIPLY_ASSIGN_EXPRESSION = new IElementType("MULTIPLY_ASSIGN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType MULTIPLY_EXPRESSION = new IElementType("MULTIPLY_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType NAMED_IMPORTS = new IElementType("NAMED_IMPORTS", JavaScriptLanguage.INSTANCE);
    /**
     * NEW_DOT_TARGET_EXPRESSION and NEW_EXPRESSION are separate types, and both of their
     * interfaces extend JavaScriptExpression.
     */
    IElementType NEW_DOT_TARGET_EXPRESSION = new IElementType("NEW_DOT_TARGET_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType NEW_EXPRESSION = new IElementType("NEW_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType NOT_EQUAL_EXPRESSION = new IElementType("NOT_EQUAL_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType NULLISH_COALESCING_EXPRESSION = new IElementType("NULLISH_COALESCING_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType NUMERIC_LITERAL = new IElementType("NUMERIC_LITERAL", JavaScriptLanguage.INSTANCE);
    IElementType OBJECT_BINDING_PATTERN = new IElementType("OBJECT_BINDING_PATTERN", JavaScriptLanguage.INSTANCE);
    /**
     * OBJECT_KEY_VALUE's interface makes both its KEY child and its value expression never null.
     */
    IElementType OBJECT_KEY_VALUE = new IElementType("OBJECT_KEY_VALUE", JavaScriptLanguage.INSTANCE);
    IElementType OBJECT_LITERAL = new IElementType("OBJECT_LITERAL", JavaScriptLanguage.INSTANCE);
    /**
     * OPTIONAL_EXPRESSION's interface returns its operands as a never-null list of
     * JavaScriptExpression, alongside a nullable ARGUMENT_LIST child and a nullable
     * IDENTIFIER_NAME child.
     */
    IElementType OPTIONAL_EXPRESSION = new IElementType("OPTIONAL_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType OR_EXPRESSION = new IElementType("OR_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * PARAMETER and PARAMETER_LIST are separate from ARROW_PARAMETER_LIST near the top; a function
     * declaration returns PARAMETER_LIST's PSI through a nullable getter.
     */
    IElementType PARAMETER = new IElementType("PARAMETER", JavaScriptLanguage.INSTANCE);
    IElementType PARAMETER_LIST = new IElementType("PARAMETER_LIST", JavaScriptLanguage.INSTANCE);
    /**
     * PARENTHESIZED_EXPRESSION's interface returns a never-null inner expression, as do the
     * interfaces for TYPEOF_EXPRESSION and EXPRESSION_STATEMENT.
     */
    IElementType PARENTHESIZED_EXPRESSION = new IElementType("PARENTHESIZED_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType PLUS_ASSIGN_EXPRESSION = new IElementType("PLUS_ASSIGN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * The four increment and decrement types are split by position and direction, each with its
     * own branch; none of them is the same object as the MINUS_MINUS or PLUS_PLUS tokens.
     */
    IElementType POST_DECREMENT_EXPRESSION = new IElementType("POST_DECREMENT_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType POST_INCREMENT_EXPRESSION = new IElementType("POST_INCREMENT_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType PRE_DECREMENT_EXPRESSION = new IElementType("PRE_DECREMENT_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType PRE_INCREMENT_EXPRESSION = new IElementType("PRE_INCREMENT_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType PRIMARY_EXPRESSION = new IElementType("PRIMARY_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * PRIVATE_IDENTIFIER is a plain composite type, separate from both IDENTIFIER and
     * IDENTIFIER_NAME; its PSI interface extends PsiElement, not JavaScriptNamedElement.
     */
    IElementType PRIVATE_IDENTIFIER = new IElementType("PRIVATE_IDENTIFIER", JavaScriptLanguage.INSTANCE);
    IElementType PROPERTY_DEFINITION = new IElementType("PROPERTY_DEFINITION", JavaScriptLanguage.INSTANCE);
    IElementType RETURN_STATEMENT = new IElementType("RETURN_STATEMENT", JavaScriptLanguage.INSTANCE);
    /**
     * The composite shift types are named LEFT_SHIFT, SIGNED_RIGHT_SHIFT and UNSIGNED_RIGHT_SHIFT,
     * while the tokens use LESS_LESS and GREATER_GREATER forms, so no token constant shares a name
     * with its node type.
     */
    IElementType SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION = new IElementType("SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType SIGNED_RIGHT_SHIFT_EXPRESSION = new IElementType("SIGNED_RIGHT_SHIFT_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType SPREAD_EXPRESSION = new IElementType("SPREAD_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * STATEMENT_LIST's interface is a plain PsiElement, not a JavaScriptStatement, so a list of
     * statements is not itself typed as a statement.
     */
    IElementType STATEMENT_LIST = new IElementType("STATEMENT_LIST", JavaScriptLanguage.INSTANCE);
    IElementType STRICT_EQUAL_EXPRESSION = new IElementType("STRICT_EQUAL_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType STRICT_NOT_EQUAL_EXPRESSION = new IElementType("STRICT_NOT_EQUAL_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", JavaScriptLanguage.INSTANCE);
    IElementType SUBTRACT_EXPRESSION = new IElementType("SUBTRACT_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType SWITCH_STATEMENT = new IElementType("SWITCH_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType TEMPLATE_INTERPOLATION = new IElementType("TEMPLATE_INTERPOLATION", JavaScriptLanguage.INSTANCE);
    IElementType TEMPLATE_LITERAL = new IElementType("TEMPLATE_LITERAL", JavaScriptLanguage.INSTANCE);
    IElementType THROW_STATEMENT = new IElementType("THROW_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType TRY_STATEMENT = new IElementType("TRY_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType TYPEOF_EXPRESSION = new IElementType("TYPEOF_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType UNARY_BIT_NEGATE_EXPRESSION = new IElementType("UNARY_BIT_NEGATE_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType UNARY_MINUS_EXPRESSION = new IElementType("UNARY_MINUS_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType UNARY_NEGATE_EXPRESSION = new IElementType("UNARY_NEGATE_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType UNARY_PLUS_EXPRESSION = new IElementType("UNARY_PLUS_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION = new IElementType("UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType UNSIGNED_RIGHT_SHIFT_EXPRESSION = new IElementType("UNSIGNED_RIGHT_SHIFT_EXPRESSION", JavaScriptLanguage.INSTANCE);
    /**
     * VARIABLE_DECLARATION is the last stub-built constant; VARIABLE_DECLARATION_LIST and
     * VARIABLE_STATEMENT right after it are plain, so of these three only the single declaration
     * node comes from a stub element-type class.
     */
    IElementType VARIABLE_DECLARATION = JavaScriptVariableDeclarationElementType.create("VARIABLE_DECLARATION");
    IElementType VARIABLE_DECLARATION_LIST = new IElementType("VARIABLE_DECLARATION_LIST", JavaScriptLanguage.INSTANCE);
    IElementType VARIABLE_STATEMENT = new IElementType("VARIABLE_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType VOID_EXPRESSION = new IElementType("VOID_EXPRESSION", JavaScriptLanguage.INSTANCE);
    IElementType WHILE_STATEMENT = new IElementType("WHILE_STATEMENT", JavaScriptLanguage.INSTANCE);
    IElementType WITH_STATEMENT = new IElementType("WITH_STATEMENT", JavaScriptLanguage.INSTANCE);
    /**
     * YIELD_EXPRESSION is the last composite type and the last Factory branch, so a node of this
     * type passes 151 failed comparisons before it matches.
     */
    IElementType YIELD_EXPRESSION = new IElementType("YIELD_EXPRESSION", JavaScriptLanguage.INSTANCE);

    /**
     * Token types start here. They are made and compared like the composite ones, but Factory has
     * no branch for any of them, so createElement on a node typed AMP throws an AssertionError
     * whose message ends in AMP.
     */
    IElementType AMP = new IElementType("AMP", JavaScriptLanguage.INSTANCE);
    IElementType AMP_AMP = new IElementType("AMP_AMP", JavaScriptLanguage.INSTANCE);
    IElementType AMP_ASSIGN = new IElementType("AMP_ASSIGN", JavaScriptLanguage.INSTANCE);
    IElementType AS = new IElementType("AS", JavaScriptLanguage.INSTANCE);
    /**
     * ASSIGN the token and ASSIGN_EXPRESSION the node are unrelated objects; an identity check
     * must use the constant for the level it is testing.
     */
    IElementType ASSIGN = new IElementType("ASSIGN", JavaScriptLanguage.INSTANCE);
    IElementType ASYNC = new IElementType("ASYNC", JavaScriptLanguage.INSTANCE);
    IElementType AWAIT = new IElementType("AWAIT", JavaScriptLanguage.INSTANCE);
    IElementType BACK_QUOTE = new IElementType("BACK_QUOTE", JavaScriptLanguage.INSTANCE);
    IElementType BANG = new IElementType("BANG", JavaScriptLanguage.INSTANCE);
    IElementType BANG_EQ = new IElementType("BANG_EQ", JavaScriptLanguage.INSTANCE);
    IElementType BANG_EQ_EQ = new IElementType("BANG_EQ_EQ", JavaScriptLanguage.INSTANCE);
    /**
     * BIN_INTEGER, DEC_LITERAL, HEX_INTEGER and OCT_INTEGER are four separate token types; a test
     * against one never matches the other three.
     */
    IElementType BIN_INTEGER = new IElementType("BIN_INTEGER", JavaScriptLanguage.INSTANCE);
    IElementType BREAK = new IElementType("BREAK", JavaScriptLanguage.INSTANCE);
    IElementType CASE = new IElementType("CASE", JavaScriptLanguage.INSTANCE);
    IElementType CATCH = new IElementType("CATCH", JavaScriptLanguage.INSTANCE);
    IElementType CLASS = new IElementType("CLASS", JavaScriptLanguage.INSTANCE);
    IElementType CLOSE_PARENTHESIS = new IElementType("CLOSE_PARENTHESIS", JavaScriptLanguage.INSTANCE);
    IElementType CLOSING_BRACE = new IElementType("CLOSING_BRACE", JavaScriptLanguage.INSTANCE);
    IElementType CLOSING_BRACKET = new IElementType("CLOSING_BRACKET", JavaScriptLanguage.INSTANCE);
    IElementType COLON = new IElementType("COLON", JavaScriptLanguage.INSTANCE);
    IElementType COMMA = new IElementType("COMMA", JavaScriptLanguage.INSTANCE);
    /**
     * COMMENT is made with new IElementType like every other token, so it is a different object
     * from any comment type defined outside this interface; code testing for it must use this
     * constant.
     */
    IElementType COMMENT = new IElementType("COMMENT", JavaScriptLanguage.INSTANCE);
    IElementType CONST = new IElementType("CONST", JavaScriptLanguage.INSTANCE);
    IElementType CONTINUE = new IElementType("CONTINUE", JavaScriptLanguage.INSTANCE);
    IElementType DEBUGGER = new IElementType("DEBUGGER", JavaScriptLanguage.INSTANCE);
    IElementType DEC_LITERAL = new IElementType("DEC_LITERAL", JavaScriptLanguage.INSTANCE);
    IElementType DEFAULT = new IElementType("DEFAULT", JavaScriptLanguage.INSTANCE);
    IElementType DELETE = new IElementType("DELETE", JavaScriptLanguage.INSTANCE);
    IElementType DO = new IElementType("DO", JavaScriptLanguage.INSTANCE);
    IElementType DOLLAR_OPENING_BRACE = new IElementType("DOLLAR_OPENING_BRACE", JavaScriptLanguage.INSTANCE);
    IElementType DOT = new IElementType("DOT", JavaScriptLanguage.INSTANCE);
    IElementType DOT_DOT_DOT = new IElementType("DOT_DOT_DOT", JavaScriptLanguage.INSTANCE);
    /**
     * DSTRING and SSTRING are separate token types, while STRING_LITERAL above is a composite type
     * with its own Factory branch.
     */
    IElementType DSTRING = new IElementType("DSTRING", JavaScriptLanguage.INSTANCE);
    IElementType ELSE = new IElementType("ELSE", JavaScriptLanguage.INSTANCE);
    IElementType EQ_EQ = new IElementType("EQ_EQ", JavaScriptLanguage.INSTANCE);
    IElementType EQ_EQ_EQ = new IElementType("EQ_EQ_EQ", JavaScriptLanguage.INSTANCE);
    IElementType EQ_GT = new IElementType("EQ_GT", JavaScriptLanguage.INSTANCE);
    IElementType EXPORT = new IElementType("EXPORT", JavaScriptLanguage.INSTANCE);
    IElementType EXTENDS = new IElementType("EXTENDS", JavaScriptLanguage.INSTANCE);
    IElementType FALSE = new IElementType("FALSE", JavaScriptLanguage.INSTANCE);
    IElementType FINALLY = new IElementType("FINALLY", JavaScriptLanguage.INSTANCE);
    IElementType FOR = new IElementType("FOR", JavaScriptLanguage.INSTANCE);
    IElementType FROM = new IElementType("FROM", JavaScriptLanguage.INSTANCE);
    IElementType FUNCTION = new IElementType("FUNCTION", JavaScriptLanguage.INSTANCE);
    /**
     * GET, SET, STATIC and the other keyword-like names in this part are tokens only; none of them
     * has a Factory branch or a composite counterpart of the same name.
     */
    IElementType GET = new IElementType("GET", JavaScriptLanguage.INSTANCE);
    IElementType GREATER = new IElementType("GREATER", JavaScriptLanguage.INSTANCE);
    IElementType GREATER_EQ = new IElementType("GREATER_EQ", JavaScriptLanguage.INSTANCE);
    IElementType GREATER_GREATER = new IElementType("GREATER_GREATER", JavaScriptLanguage.INSTANCE);
    IElementType GREATER_GREATER_ASSIGN = new IElementType("GREATER_GREATER_ASSIGN", JavaScriptLanguage.INSTANCE);
    IElementType GREATER_GREATER_GREATER = new IElementType("GREATER_GREATER_GREATER", JavaScriptLanguage.INSTANCE);
    IElementType GREATER_GREATER_GREATER_ASSIGN = new IElementType("GREATER_GREATER_GREATER_ASSIGN", JavaScriptLanguage.INSTANCE);
    IElementType HASH = new IElementType("HASH", JavaScriptLanguage.INSTANCE);
    IElementType HAT = new IElementType("HAT", JavaScriptLanguage.INSTANCE);
    IElementType HAT_ASSIGN = new IElementType("HAT_ASSIGN", JavaScriptLanguage.INSTANCE);
    IElementType HEX_INTEGER = new IElementType("HEX_INTEGER", JavaScriptLanguage.INSTANCE);
    /**
     * IDENTIFIER is the token; IDENTIFIER_NAME is the stub-built composite type, and only the
     * latter has a Factory branch.
     */
    IElementType IDENTIFIER = new IElementType("IDENTIFIER", JavaScriptLanguage.INSTANCE);
    IElementType IF = new IElementType("IF", JavaScriptLanguage.INSTANCE);
    IElementType IMPORT = new IElementType("IMPORT", JavaScriptLanguage.INSTANCE);
    IElementType IN = new IElementType("IN", JavaScriptLanguage.INSTANCE);
    IElementType INSTANCEOF = new IElementType("INSTANCEOF", JavaScriptLanguage.INSTANCE);
    IElementType LESS = new IElementType("LESS", JavaScriptLanguage.INSTANCE);
    IElementType LESS_EQ = new IElementType("LESS_EQ", JavaScriptLanguage.INSTANCE);
    IElementType LESS_LESS = new IElementType("LESS_LESS", JavaScriptLanguage.INSTANCE);
    IElementType LESS_LESS_ASSIGN = new IElementType("LESS_LESS_ASSIGN", JavaScriptLanguage.INSTANCE);
    IElementType LET = new IElementType("LET", JavaScriptLanguage.INSTANCE);
    IElementType MINUS = new IElementType("MINUS", JavaScriptLanguage.INSTANCE);
    IElementType MINUS_ASSIGN = new IElementType("MINUS_ASSIGN", JavaScriptLanguage.INSTANCE);
    IElementType MINUS_MINUS = new IElementType("MINUS_MINUS", JavaScriptLanguage.INSTANCE);
    IElementType NEW = new IElementType("NEW", JavaScriptLanguage.INSTANCE);
    IElementType NULL = new IElementType("NULL", JavaScriptLanguage.INSTANCE);
    IElementType OCT_INTEGER = new IElementType("OCT_INTEGER", JavaScriptLanguage.INSTANCE);
    IElementType OF = new IElementType("OF", JavaScriptLanguage.INSTANCE);
    IElementType OPENING_BRACE = new IElementType("OPENING_BRACE", JavaScriptLanguage.INSTANCE);
    IElementType OPENING_BRACKET = new IElementType("OPENING_BRACKET", JavaScriptLanguage.INSTANCE);
    IElementType OPEN_PARENTHESIS = new IElementType("OPEN_PARENTHESIS", JavaScriptLanguage.INSTANCE);
    IElementType PERCENT = new IElementType("PERCENT", JavaScriptLanguage.INSTANCE);
    IElementType PERCENT_ASSIGN = new IElementType("PERCENT_ASSIGN", JavaScriptLanguage.INSTANCE);
    IElementType PIPE = new IElementType("PIPE", JavaScriptLanguage.INSTANCE);
    IElementType PIPE_ASSIGN = new IElementType("PIPE_ASSIGN", JavaScriptLanguage.INSTANCE);
    IElementType PIPE_PIPE = new IElementType("PIPE_PIPE", JavaScriptLanguage.INSTANCE);
    IElementType PLUS = new IElementType("PLUS", JavaScriptLanguage.INSTANCE);
    IElementType PLUS_ASSIGN = new IElementType("PLUS_ASSIGN", JavaScriptLanguage.INSTANCE);
    IElementType PLUS_PLUS = new IElementType("PLUS_PLUS", JavaScriptLanguage.INSTANCE);
    IElementType QMARK = new IElementType("QMARK", JavaScriptLanguage.INSTANCE);
    IElementType QMARK_DOT = new IElementType("QMARK_DOT", JavaScriptLanguage.INSTANCE);
    IElementType QMARK_QMARK = new IElementType("QMARK_QMARK", JavaScriptLanguage.INSTANCE);
    /**
     * REGEXP_LITERAL is a token despite its suffix; it has no Factory branch, unlike
     * NUMERIC_LITERAL and STRING_LITERAL.
     */
    IElementType REGEXP_LITERAL = new IElementType("REGEXP_LITERAL", JavaScriptLanguage.INSTANCE);
    IElementType RETURN = new IElementType("RETURN", JavaScriptLanguage.INSTANCE);
    IElementType SEMI_COLON = new IElementType("SEMI_COLON", JavaScriptLanguage.INSTANCE);
    IElementType SET = new IElementType("SET", JavaScriptLanguage.INSTANCE);
    IElementType SLASH = new IElementType("SLASH", JavaScriptLanguage.INSTANCE);
    IElementType SLASH_ASSIGN = new IElementType("SLASH_ASSIGN", JavaScriptLanguage.INSTANCE);
    IElementType SSTRING = new IElementType("SSTRING", JavaScriptLanguage.INSTANCE);
    IElementType STAR = new IElementType("STAR", JavaScriptLanguage.INSTANCE);
    IElementType STAR_ASSIGN = new IElementType("STAR_ASSIGN", JavaScriptLanguage.INSTANCE);
    IElementType STAR_STAR = new IElementType("STAR_STAR", JavaScriptLanguage.INSTANCE);
    IElementType STAR_STAR_ASSIGN = new IElementType("STAR_STAR_ASSIGN", JavaScriptLanguage.INSTANCE);
    IElementType STATIC = new IElementType("STATIC", JavaScriptLanguage.INSTANCE);
    IElementType SUPER = new IElementType("SUPER", JavaScriptLanguage.INSTANCE);
    IElementType SWITCH = new IElementType("SWITCH", JavaScriptLanguage.INSTANCE);
    IElementType TEMPLATE_CHAR = new IElementType("TEMPLATE_CHAR", JavaScriptLanguage.INSTANCE);
    IElementType THIS = new IElementType("THIS", JavaScriptLanguage.INSTANCE);
    IElementType THROW = new IElementType("THROW", JavaScriptLanguage.INSTANCE);
    IElementType TILDE = new IElementType("TILDE", JavaScriptLanguage.INSTANCE);
    IElementType TRUE = new IElementType("TRUE", JavaScriptLanguage.INSTANCE);
    IElementType TRY = new IElementType("TRY", JavaScriptLanguage.INSTANCE);
    IElementType TYPEOF = new IElementType("TYPEOF", JavaScriptLanguage.INSTANCE);
    IElementType UNDEFINED = new IElementType("UNDEFINED", JavaScriptLanguage.INSTANCE);
    IElementType VAR = new IElementType("VAR", JavaScriptLanguage.INSTANCE);
    IElementType VOID = new IElementType("VOID", JavaScriptLanguage.INSTANCE);
    IElementType WHILE = new IElementType("WHILE", JavaScriptLanguage.INSTANCE);
    IElementType WITH = new IElementType("WITH", JavaScriptLanguage.INSTANCE);
    /**
     * YIELD ends the token list; this token and YIELD_EXPRESSION are separate objects.
     */
    IElementType YIELD = new IElementType("YIELD", JavaScriptLanguage.INSTANCE);

    /**
     * Makes the PSI of a composite node by its element type.
     */
    class Factory {
        /**
         * Compares the node's type with each composite constant in field order and returns a new
         * Impl wrapping that node on the first match. Each call builds a fresh object, with
         * nothing cached. The cost grows with position: an ADD_EXPRESSION node matches on the
         * first test, a YIELD_EXPRESSION node on the 152nd.
         */
        public static PsiElement createElement(ASTNode node) {
            // Read once into a local, so that each of the up to 152 comparisons reuses it instead
            // of calling getElementType again.
            IElementType type = node.getElementType();
            // Branches follow the field order one to one; since each constant is a distinct
            // object, at most one test can succeed, so their order changes only how soon a node
            // matches, not which Impl it gets.
            if (type == ADD_EXPRESSION) {
                return new JavaScriptAddExpressionImpl(node);
            }
            if (type == AND_EXPRESSION) {
                return new JavaScriptAndExpressionImpl(node);
            }
            if (type == ARGUMENT_LIST) {
                return new JavaScriptArgumentListImpl(node);
            }
            if (type == ARRAY_BINDING_PATTERN) {
                return new JavaScriptArrayBindingPatternImpl(node);
            }
            if (type == ARRAY_ELEMENT_REST) {
                return new JavaScriptArrayElementRestImpl(node);
            }
            if (type == ARRAY_LITERAL) {
                return new JavaScriptArrayLiteralImpl(node);
            }
            if (type == ARROW_FUNCTION) {
                return new JavaScriptArrowFunctionImpl(node);
            }
            if (type == ARROW_PARAMETER_LIST) {
                return new JavaScriptArrowParameterListImpl(node);
            }
            // ASSIGN_EXPRESSION and ASSIGNMENT_EXPRESSION lead to different Impl classes;
            // JavaScriptParameter's nullable getter is typed by the interface whose name matches
            // the first of them.
            if (type == ASSIGN_EXPRESSION) {
                return new JavaScriptAssignExpressionImpl(node);
            }
            if (type == ASSIGNMENT_EXPRESSION) {
                return new JavaScriptAssignmentExpressionImpl(node);
            }
            if (type == ASYNC_ARROW_FUNCTION) {
                return new JavaScriptAsyncArrowFunctionImpl(node);
            }
            // Stub-built types are matched here the same way as plain ones, and their PSI is still
            // made from the AST node passed in.
            if (type == ASYNC_FUNCTION_DECLARATION) {
                return new JavaScriptAsyncFunctionDeclarationImpl(node);
            }
            if (type == ASYNC_FUNCTION_EXPRESSION) {
                return new JavaScriptAsyncFunctionExpressionImpl(node);
            }
            if (type == ASYNC_GENERATOR_DECLARATION) {
                return new JavaScriptAsyncGeneratorDeclarationImpl(node);
            }
            if (type == ASYNC_GENERATOR_EXPRESSION) {
                return new JavaScriptAsyncGeneratorExpressionImpl(node);
            }
            if (type == ASYNC_METHOD) {
                return new JavaScriptAsyncMethodImpl(node);
            }
            if (type == AWAIT_EXPRESSION) {
                return new JavaScriptAwaitExpressionImpl(node);
            }
            if (type == BINDING_ELEMENT_LIST) {
                return new JavaScriptBindingElementListImpl(node);
            }
            if (type == BINDING_PATTERN) {
                return new JavaScriptBindingPatternImpl(node);
            }
            if (type == BINDING_PROPERTY_LIST) {
                return new JavaScriptBindingPropertyListImpl(node);
            }
            if (type == BINDING_REST_PROPERTY) {
                return new JavaScriptBindingRestPropertyImpl(node);
            }
            if (type == BIT_AND_ASSIGN_EXPRESSION) {
                return new JavaScriptBitAndAssignExpressionImpl(node);
            }
            if (type == BIT_AND_EXPRESSION) {
                return new JavaScriptBitAndExpressionImpl(node);
            }
            if (type == BIT_OR_ASSIGN_EXPRESSION) {
                return new JavaScriptBitOrAssignExpressionImpl(node);
            }
            if (type == BIT_OR_EXPRESSION) {
                return new JavaScriptBitOrExpressionImpl(node);
            }
            if (type == BIT_XOR_ASSIGN_EXPRESSION) {
                return new JavaScriptBitXorAssignExpressionImpl(node);
            }
            if (type == BIT_XOR_EXPRESSION) {
                return new JavaScriptBitXorExpressionImpl(node);
            }
            // One BLOCK_STATEMENT branch serves every body, whether it sits under a function
            // declaration, an if or else part, a for loop or a method definition.
            if (type == BLOCK_STATEMENT) {
                return new JavaScriptBlockStatementImpl(node);
            }
            if (type == BOOLEAN_LITERAL) {
                return new JavaScriptBooleanLiteralImpl(node);
            }
            if (type == BREAK_STATEMENT) {
                return new JavaScriptBreakStatementImpl(node);
            }
            if (type == BREAKABLE_STATEMENT) {
                return new JavaScriptBreakableStatementImpl(node);
            }
            if (type == CALL_EXPRESSION) {
                return new JavaScriptCallExpressionImpl(node);
            }
            if (type == CASE_BLOCK) {
                return new JavaScriptCaseBlockImpl(node);
            }
            if (type == CASE_CLAUSE) {
                return new JavaScriptCaseClauseImpl(node);
            }
            if (type == CASE_CLAUSES) {
                return new JavaScriptCaseClausesImpl(node);
            }
            if (type == CATCH_BLOCK) {
                return new JavaScriptCatchBlockImpl(node);
            }
            // CLASS_DECLARATION and CLASS_EXPRESSION are stub-built, yet here their PSI comes from
            // the tree node like any other.
            if (type == CLASS_DECLARATION) {
                return new JavaScriptClassDeclarationImpl(node);
            }
            if (type == CLASS_ELEMENT) {
                return new JavaScriptClassElementImpl(node);
            }
            if (type == CLASS_ELEMENT_NAME) {
                return new JavaScriptClassElementNameImpl(node);
            }
            if (type == CLASS_EXPRESSION) {
                return new JavaScriptClassExpressionImpl(node);
            }
            if (type == COMMA_EXPRESSION) {
                return new JavaScriptCommaExpressionImpl(node);
            }
            if (type == COMPUTED_PROPERTY_NAME) {
                return new JavaScriptComputedPropertyNameImpl(node);
            }
            if (type == CONDITIONAL_EXPRESSION) {
                return new JavaScriptConditionalExpressionImpl(node);
            }
            if (type == CONTINUE_STATEMENT) {
                return new JavaScriptContinueStatementImpl(node);
            }
            if (type == DEBUGGER_STATEMENT) {
                return new JavaScriptDebuggerStatementImpl(node);
            }
            if (type == DEFAULT_CLAUSE) {
                return new JavaScriptDefaultClauseImpl(node);
            }
            if (type == DELETE_EXPRESSION) {
                return new JavaScriptDeleteExpressionImpl(node);
            }
            if (type == DESTRUCTURING_ARRAY) {
                return new JavaScriptDestructuringArrayImpl(node);
            }
            if (type == DESTRUCTURING_OBJECT) {
                return new JavaScriptDestructuringObjectImpl(node);
            }
            if (type == DESTRUCTURING_PARAMETER) {
                return new JavaScriptDestructuringParameterImpl(node);
            }
            if (type == DESTRUCTURING_PROPERTY) {
                return new JavaScriptDestructuringPropertyImpl(node);
            }
            if (type == DESTRUCTURING_SHORT_PROPERTY) {
                return new JavaScriptDestructuringShortPropertyImpl(node);
            }
            if (type == DIVIDE_ASSIGN_EXPRESSION) {
                return new JavaScriptDivideAssignExpressionImpl(node);
            }
            if (type == DIVIDE_EXPRESSION) {
                return new JavaScriptDivideExpressionImpl(node);
            }
            if (type == DO_WHILE_STATEMENT) {
                return new JavaScriptDoWhileStatementImpl(node);
            }
            if (type == ELEMENT_LIST) {
                return new JavaScriptElementListImpl(node);
            }
            if (type == ELISION) {
                return new JavaScriptElisionImpl(node);
            }
            // ELSE_PART and, further down, IF_PART and IF_STATEMENT each have their own branch, so
            // every part of an if statement gets its own PSI object when its node is passed in.
            if (type == ELSE_PART) {
                return new JavaScriptElsePartImpl(node);
            }
            if (type == EMPTY_STATEMENT) {
                return new JavaScriptEmptyStatementImpl(node);
            }
            if (type == EQUAL_EXPRESSION) {
                return new JavaScriptEqualExpressionImpl(node);
            }
            if (type == EXPONENTIATION_ASSIGN_EXPRESSION) {
                return new JavaScriptExponentiationAssignExpressionImpl(node);
            }
            if (type == EXPONENTIATION_EXPRESSION) {
                return new JavaScriptExponentiationExpressionImpl(node);
            }
            if (type == EXPORT_CLAUSE) {
                return new JavaScriptExportClauseImpl(node);
            }
            if (type == EXPORT_DECLARATION) {
                return new JavaScriptExportDeclarationImpl(node);
            }
            if (type == EXPORT_DEFAULT_ASSIGNMENT) {
                return new JavaScriptExportDefaultAssignmentImpl(node);
            }
            if (type == EXPORT_SPECIFIER) {
                return new JavaScriptExportSpecifierImpl(node);
            }
            if (type == EXPRESSION_STATEMENT) {
                return new JavaScriptExpressionStatementImpl(node);
            }
            if (type == FIELD_DEFINITION) {
                return new JavaScriptFieldDefinitionImpl(node);
            }
            if (type == FINALLY_BLOCK) {
                return new JavaScriptFinallyBlockImpl(node);
            }
            if (type == FOR_AWAIT_STATEMENT) {
                return new JavaScriptForAwaitStatementImpl(node);
            }
            if (type == FOR_STATEMENT) {
                return new JavaScriptForStatementImpl(node);
            }
            if (type == FROM_CLAUSE) {
                return new JavaScriptFromClauseImpl(node);
            }
            // FUNCTION_DECLARATION's PSI interface is a StubBasedPsiElement, yet this branch
            // builds it from the AST node; its body getter is never null and its parameter list
            // getter is nullable.
            if (type == FUNCTION_DECLARATION) {
                return new JavaScriptFunctionDeclarationImpl(node);
            }
            if (type == FUNCTION_EXPRESSION) {
                return new JavaScriptFunctionExpressionImpl(node);
            }
            if (type == FUNCTION_X_DECLARATION) {
                return new JavaScriptFunctionXDeclarationImpl(node);
            }
            if (type == FUNCTION_X_EXPRESSION) {
                return new JavaScriptFunctionXExpressionImpl(node);
            }
            if (type == GREATER_OR_EQUAL_EXPRESSION) {
                return new JavaScriptGreaterOrEqualExpressionImpl(node);
            }
            if (type == GREATER_THAN_EXPRESSION) {
                return new JavaScriptGreaterThanExpressionImpl(node);
            }
            if (type == IDENTIFIER_NAME) {
                return new JavaScriptIdentifierNameImpl(node);
            }
            if (type == IF_PART) {
                return new JavaScriptIfPartImpl(node);
            }
            // For example, a node typed IF_STATEMENT fails the 80 earlier tests, and this one
            // returns JavaScriptIfStatementImpl wrapping that node.
            if (type == IF_STATEMENT) {
                return new JavaScriptIfStatementImpl(node);
            }
            if (type == IMPORT_DECLARATION) {
                return new JavaScriptImportDeclarationImpl(node);
            }
            if (type == IMPORT_SPECIFIER) {
                return new JavaScriptImportSpecifierImpl(node);
            }
            if (type == IMPORTED_BINDING) {
                return new JavaScriptImportedBindingImpl(node);
            }
            if (type == IN_EXPRESSION) {
                return new JavaScriptInExpressionImpl(node);
            }
            if (type == INITIALIZER) {
                return new JavaScriptInitializerImpl(node);
            }
            if (type == INSTANCEOF_EXPRESSION) {
                return new JavaScriptInstanceofExpressionImpl(node);
            }
            if (type == ITERATION_STATEMENT) {
                return new JavaScriptIterationStatementImpl(node);
            }
            if (type == KEY) {
                return new JavaScriptKeyImpl(node);
            }
            if (type == LABELLED_STATEMENT) {
                return new JavaScriptLabelledStatementImpl(node);
            }
            if (type == LEFT_SHIFT_ASSIGN_EXPRESSION) {
                return new JavaScriptLeftShiftAssignExpressionImpl(node);
            }
            if (type == LEFT_SHIFT_EXPRESSION) {
                return new JavaScriptLeftShiftExpressionImpl(node);
            }
            if (type == LESS_OR_EQUAL_EXPRESSION) {
                return new JavaScriptLessOrEqualExpressionImpl(node);
            }
            if (type == LESS_THAN_EXPRESSION) {
                return new JavaScriptLessThanExpressionImpl(node);
            }
            if (type == LITERAL) {
                return new JavaScriptLiteralImpl(node);
            }
            if (type == MEMBER_EXPRESSION) {
                return new JavaScriptMemberExpressionImpl(node);
            }
            // METHOD_DEFINITION is reached after 96 failed tests; its PSI exposes five nullable
            // getters, including the ASYNC_METHOD and IDENTIFIER_NAME children, whose types have
            // branches earlier in this chain.
            if (type == METHOD_DEFINITION) {
                return new JavaScriptMethodDefinitionImpl(node);
            }
            if (type == MINUS_ASSIGN_EXPRESSION) {
                return new JavaScriptMinusAssignExpressionImpl(node);
            }
            if (type == MODULO_ASSIGN_EXPRESSION) {
                return new JavaScriptModuloAssignExpressionImpl(node);
            }
            if (type == MODULO_EXPRESSION) {
                return new JavaScriptModuloExpressionImpl(node);
            }
            if (type == MULTIPLY_ASSIGN_EXPRESSION) {
                return new JavaScriptMultiplyAssignExpressionImpl(node);
            }
            if (type == MULTIPLY_EXPRESSION) {
                return new JavaScriptMultiplyExpressionImpl(node);
            }
            if (type == NAMED_IMPORTS) {
                return new JavaScriptNamedImportsImpl(node);
            }
            if (type == NEW_DOT_TARGET_EXPRESSION) {
                return new JavaScriptNewDotTargetExpressionImpl(node);
            }
            if (type == NEW_EXPRESSION) {
                return new JavaScriptNewExpressionImpl(node);
            }
            if (type == NOT_EQUAL_EXPRESSION) {
                return new JavaScriptNotEqualExpressionImpl(node);
            }
            if (type == NULLISH_COALESCING_EXPRESSION) {
                return new JavaScriptNullishCoalescingExpressionImpl(node);
            }
            if (type == NUMERIC_LITERAL) {
                return new JavaScriptNumericLiteralImpl(node);
            }
            if (type == OBJECT_BINDING_PATTERN) {
                return new JavaScriptObjectBindingPatternImpl(node);
            }
            if (type == OBJECT_KEY_VALUE) {
                return new JavaScriptObjectKeyValueImpl(node);
            }
            if (type == OBJECT_LITERAL) {
                return new JavaScriptObjectLiteralImpl(node);
            }
            // OPTIONAL_EXPRESSION gets one Impl; its ARGUMENT_LIST and IDENTIFIER_NAME children,
            // when present, are built by their own branches.
            if (type == OPTIONAL_EXPRESSION) {
                return new JavaScriptOptionalExpressionImpl(node);
            }
            if (type == OR_EXPRESSION) {
                return new JavaScriptOrExpressionImpl(node);
            }
            if (type == PARAMETER) {
                return new JavaScriptParameterImpl(node);
            }
            if (type == PARAMETER_LIST) {
                return new JavaScriptParameterListImpl(node);
            }
            if (type == PARENTHESIZED_EXPRESSION) {
                return new JavaScriptParenthesizedExpressionImpl(node);
            }
            if (type == PLUS_ASSIGN_EXPRESSION) {
                return new JavaScriptPlusAssignExpressionImpl(node);
            }
            if (type == POST_DECREMENT_EXPRESSION) {
                return new JavaScriptPostDecrementExpressionImpl(node);
            }
            if (type == POST_INCREMENT_EXPRESSION) {
                return new JavaScriptPostIncrementExpressionImpl(node);
            }
            if (type == PRE_DECREMENT_EXPRESSION) {
                return new JavaScriptPreDecrementExpressionImpl(node);
            }
            if (type == PRE_INCREMENT_EXPRESSION) {
                return new JavaScriptPreIncrementExpressionImpl(node);
            }
            if (type == PRIMARY_EXPRESSION) {
                return new JavaScriptPrimaryExpressionImpl(node);
            }
            if (type == PRIVATE_IDENTIFIER) {
                return new JavaScriptPrivateIdentifierImpl(node);
            }
            if (type == PROPERTY_DEFINITION) {
                return new JavaScriptPropertyDefinitionImpl(node);
            }
            if (type == RETURN_STATEMENT) {
                return new JavaScriptReturnStatementImpl(node);
            }
            if (type == SIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION) {
                return new JavaScriptSignedRightShiftAssignExpressionImpl(node);
            }
            if (type == SIGNED_RIGHT_SHIFT_EXPRESSION) {
                return new JavaScriptSignedRightShiftExpressionImpl(node);
            }
            if (type == SPREAD_EXPRESSION) {
                return new JavaScriptSpreadExpressionImpl(node);
            }
            if (type == STATEMENT_LIST) {
                return new JavaScriptStatementListImpl(node);
            }
            if (type == STRICT_EQUAL_EXPRESSION) {
                return new JavaScriptStrictEqualExpressionImpl(node);
            }
            if (type == STRICT_NOT_EQUAL_EXPRESSION) {
                return new JavaScriptStrictNotEqualExpressionImpl(node);
            }
            if (type == STRING_LITERAL) {
                return new JavaScriptStringLiteralImpl(node);
            }
            if (type == SUBTRACT_EXPRESSION) {
                return new JavaScriptSubtractExpressionImpl(node);
            }
            if (type == SWITCH_STATEMENT) {
                return new JavaScriptSwitchStatementImpl(node);
            }
            if (type == TEMPLATE_INTERPOLATION) {
                return new JavaScriptTemplateInterpolationImpl(node);
            }
            if (type == TEMPLATE_LITERAL) {
                return new JavaScriptTemplateLiteralImpl(node);
            }
            if (type == THROW_STATEMENT) {
                return new JavaScriptThrowStatementImpl(node);
            }
            if (type == TRY_STATEMENT) {
                return new JavaScriptTryStatementImpl(node);
            }
            if (type == TYPEOF_EXPRESSION) {
                return new JavaScriptTypeofExpressionImpl(node);
            }
            if (type == UNARY_BIT_NEGATE_EXPRESSION) {
                return new JavaScriptUnaryBitNegateExpressionImpl(node);
            }
            if (type == UNARY_MINUS_EXPRESSION) {
                return new JavaScriptUnaryMinusExpressionImpl(node);
            }
            if (type == UNARY_NEGATE_EXPRESSION) {
                return new JavaScriptUnaryNegateExpressionImpl(node);
            }
            if (type == UNARY_PLUS_EXPRESSION) {
                return new JavaScriptUnaryPlusExpressionImpl(node);
            }
            if (type == UNSIGNED_RIGHT_SHIFT_ASSIGN_EXPRESSION) {
                return new JavaScriptUnsignedRightShiftAssignExpressionImpl(node);
            }
            if (type == UNSIGNED_RIGHT_SHIFT_EXPRESSION) {
                return new JavaScriptUnsignedRightShiftExpressionImpl(node);
            }
            // VARIABLE_DECLARATION is the last stub-built type to be matched; its neighbours
            // VARIABLE_DECLARATION_LIST and VARIABLE_STATEMENT are plain but handled the same way.
            if (type == VARIABLE_DECLARATION) {
                return new JavaScriptVariableDeclarationImpl(node);
            }
            if (type == VARIABLE_DECLARATION_LIST) {
                return new JavaScriptVariableDeclarationListImpl(node);
            }
            if (type == VARIABLE_STATEMENT) {
                return new JavaScriptVariableStatementImpl(node);
            }
            if (type == VOID_EXPRESSION) {
                return new JavaScriptVoidExpressionImpl(node);
            }
            if (type == WHILE_STATEMENT) {
                return new JavaScriptWhileStatementImpl(node);
            }
            if (type == WITH_STATEMENT) {
                return new JavaScriptWithStatementImpl(node);
            }
            // This is the last match: a YIELD_EXPRESSION node reaches this test only after every
            // other composite type has been ruled out.
            if (type == YIELD_EXPRESSION) {
                return new JavaScriptYieldExpressionImpl(node);
            }
            // Reached for any type without a branch, including every token type and any composite
            // constant added above without a matching branch. AssertionError is an Error, so a
            // catch of Exception does not stop it; the message appends the type's debug name, for
            // example Unknown element type: COMMENT.
            throw new AssertionError("Unknown element type: " + type);
        }
    }
}
