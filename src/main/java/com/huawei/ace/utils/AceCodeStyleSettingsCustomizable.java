/*
 * Declares the string keys that identify code-style options. The keys fall into groups: indents,
 * spaces before parentheses, spaces around operators, space before left brace, spaces within
 * parentheses and braces, other spaces, wrapping, and blank lines. The spacing and indent keys
 * start with "checkbox.", while the wrapping and blank-line keys do not. The interface holds only
 * constants, so every field is implicitly public static final and can be read through the
 * interface name or any implementer.
 */
package com.huawei.ace.utils;

/**
 * AceCodeStyleSettingsCustomizable
 */
public interface AceCodeStyleSettingsCustomizable {
    // ACE code style
    /* Indents - Chained method calls */
    String INDENTS_CHAINED_METHOD = "checkbox.indent.chained.methods";

    /**
     * Shares the "checkbox.indent." prefix with INDENTS_CHAINED_METHOD above. Both keys belong to
     * the chained-method-call indent group.
     */
    String INDENTS_ALL_CHAINED_IN_GROUP = "checkbox.indent.all.chained.in.group";

    /* Space Before Parentheses -  Function Declaration */
    String SPACES_BEFORE_PARENTHESES_FUNCTION_DECLARATION
            = "checkbox.space.before.parentheses.function.declaration.parentheses";

    /**
     * Belongs to the same "Space Before Parentheses" group as the declaration key above. Its value
     * repeats "parentheses" at both ends, so any lookup must use this exact string.
     */
    String SPACES_BEFORE_PARENTHESES_FUNCTION_CALL
            = "checkbox.space.before.parentheses.function.call.parentheses";

    /**
     * Unlike the two keys before it, this value does not end in ".parentheses".
     */
    String SPACES_BEFORE_PARENTHESES_IN_FUNCTION_EXPRESSION
            = "checkbox.space.before.parentheses.in.function.expression";

    /**
     * Last key of the space-before-parentheses group; the operator keys that follow use the
     * "checkbox.space.around.operators." prefix.
     */
    String SPACES_BEFORE_PARENTHESES_IN_ASYNC_ARROW_FUNCTION
            = "checkbox.space.before.parentheses.in.async.arrow.function";

    /* Space Around Operators */
    String SPACE_AROUND_OPERATORS_UNARY_ADDITIVE_OPERATORS
            = "checkbox.space.around.operators.unary.additive.operators";
    /**
     * Operator-spacing key for arrow functions, under the same prefix as the unary keys around it.
     */
    String SPACE_AROUND_OPERATORS_ARROW_FUNCTION
            = "checkbox.space.around.operators.arrow.function";
    /**
     * The before and after unary keys differ only in their final segment. They must stay distinct
     * strings so the two settings are not read as one.
     */
    String SPACE_AROUND_OPERATORS_BEFORE_UNARY
            = "checkbox.space.around.operators.before.unary";
    String SPACE_AROUND_OPERATORS_AFTER_UNARY
            = "checkbox.space.around.operators.after.unary";

    /* Space Before Left Brace */
    String SPACE_BEFORE_LEFT_BRACE_FUNCTION = "checkbox.space.before.left.brace.function";

    /* Space Within Parentheses */
    String SPACE_WITHIN_FUNCTION_DECLARATION = "checkbox.space.within.function.declaration.parentheses";

    /**
     * The constant name says brackets in general, but its value names index-access brackets. Code
     * that matches on the value sees the index-access meaning.
     */
    String SPACE_WITHIN_BRACKETS = "checkbox.space.within.index.access.brackets";

    /**
     * Parallel to SPACE_WITHIN_FUNCTION_DECLARATION; the two values differ only in "call" versus
     * "declaration".
     */
    String SPACE_WITHIN_FUNCTION_CALL = "checkbox.space.within.function.call.parentheses";

    /* Space Within Braces */
    String SPACE_WITHIN_ARRAY_BRACKETS = "checkbox.space.within.array.brackets";

    /**
     * Although listed under "Space Within Braces", the value names ES6 import/export braces
     * specifically.
     */
    String SPACE_WITHIN_ES6_IMPORT_EXPORT_BRACES = "checkbox.space.within.es6.import.export.braces";

    /**
     * Value ends in "interpolation.expressions" and carries no brace wording.
     */
    String SPACE_WITHIN_INTERPOLATION_EXPRESSIONS = "checkbox.space.within.interpolation.expressions";

    /* Space Others */
    String SPACE_OTHER_BEFORE_KEY_VALUE_SEPARATOR = "checkbox.space.other.before.keyvalue.separator";

    /**
     * Pairs with SPACE_OTHER_BEFORE_KEY_VALUE_SEPARATOR; the value spells "keyvalue" as one word,
     * unlike the constant name.
     */
    String SPACE_OTHER_AFTER_KEY_VALUE_SEPARATOR = "checkbox.space.other.after.keyvalue.separator";

    /**
     * Value spells the spread token as "dot.dot.dot".
     */
    String SPACE_OTHER_AFTER_DOT_DOT_DOT = "checkbox.space.other.after.dot.dot.dot";

    /**
     * The before and after generator-asterisk keys differ only in "before" versus "after".
     */
    String SPACE_OTHER_BEFORE_ASTERISK_GENERATOR = "checkbox.space.other.before.asterisk.generator";

    /**
     * Last key carrying the "checkbox." prefix; everything below uses "wrapping." or
     * "blank.lines." instead.
     */
    String SPACE_OTHER_AFTER_ASTERISK_GENERATOR  = "checkbox.space.other.after.asterisk.generator";

    /* Wrapping - Function Declaration */
    String WRAPPING_BRACE_PLACEMENT_FUNC_DECLARATION = "wrapping.brace.placement.function.declaration";

    /**
     * Brace-placement keys use "func" in the constant name but "function" in the value.
     */
    String WRAPPING_BRACE_PLACEMENT_FUNC_EXPRESSION = "wrapping.brace.placement.function.expression";

    /**
     * Wrapping key for function declaration parameters, parallel to WRAPPING_FUNC_CALL_ARGUMENTS.
     */
    String WRAPPING_FUNC_DECLARATION_PARAMETERS = "wrapping.function.declaration.parameters";

    /**
     * Wrapping key for function call arguments.
     */
    String WRAPPING_FUNC_CALL_ARGUMENTS = "wrapping.function.call.arguments";

    /**
     * Wrapping key for the extends keyword.
     */
    String WRAPPING_EXTENDS_KEYWORD = "wrapping.extends.keyword";

    /**
     * General array wrapping key; the next two keys cover the line breaks after the opening
     * bracket and before the closing bracket.
     */
    String WRAPPING_ARRAYS = "wrapping.arrays";

    /**
     * Wrapping key for a new line after the opening array bracket.
     */
    String WRAPPING_ARRAY_NEW_LINE_AFTER_BRACKET = "wrapping.array.new.line.after.bracket";

    /**
     * Wrapping key for a new line at the closing array bracket.
     */
    String WRAPPING_ARRAY_NEW_LINE_CLOSE_BRACKET = "wrapping.array.new.line.close.bracket";

    /**
     * Wrapping key for variable declarations.
     */
    String WRAPPING_VARIABLE_DECLARATIONS = "wrapping.variable.declarations";

    /**
     * Wrapping key for the dot in call chains.
     */
    String WRAPPING_CALL_CHAIN_DOT = "wrapping.call.chain.dot";

    /**
     * Wrapping key for ES6 import/export statements.
     */
    String WRAPPING_ES6_IMPORT_EXPORT = "wrapping.es6.import.export";

    /* Blank Lines - Around Function */
    String BLANK_LINES_AROUND_FUNCTION = "blank.lines.around.function";
}
