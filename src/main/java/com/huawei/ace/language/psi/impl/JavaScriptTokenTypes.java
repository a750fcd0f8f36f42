package com.huawei.ace.language.psi.impl;

import static com.huawei.ace.language.psi.JavaScriptTypes.*;

import com.intellij.psi.tree.TokenSet;

/**
 * Groups of JavaScript element types: the statement kinds and the operator tokens by the spacing option that
 * governs them.
 */
public interface JavaScriptTokenTypes {
    TokenSet STATEMENT = TokenSet.create(VARIABLE_STATEMENT, EMPTY_STATEMENT, EXPRESSION_STATEMENT, IF_STATEMENT,
        BREAKABLE_STATEMENT, CONTINUE_STATEMENT, BREAK_STATEMENT, RETURN_STATEMENT, WITH_STATEMENT, LABELLED_STATEMENT,
        THROW_STATEMENT, TRY_STATEMENT, DEBUGGER_STATEMENT);

    TokenSet ADDITIVE_OPERATIONS = TokenSet.create(PLUS, MINUS);

    TokenSet MULTIPLICATIVE_OPERATIONS = TokenSet.create(STAR, SLASH, PERCENT, STAR_STAR);

    TokenSet ASSIGNMENT_OPERATIONS = TokenSet.create(ASSIGN, PLUS_ASSIGN, MINUS_ASSIGN, STAR_ASSIGN, SLASH_ASSIGN,
        PERCENT_ASSIGN, LESS_LESS_ASSIGN, GREATER_GREATER_ASSIGN, GREATER_GREATER_GREATER_ASSIGN, AMP_ASSIGN, HAT_ASSIGN,
        PIPE_ASSIGN, STAR_STAR_ASSIGN);

    TokenSet EQUALITY_OPERATIONS = TokenSet.create(EQ_EQ, BANG_EQ, EQ_EQ_EQ, BANG_EQ_EQ);

    TokenSet RELATIONAL_OPERATIONS = TokenSet.create(LESS, GREATER, LESS_EQ, GREATER_EQ, INSTANCEOF, IN);

    TokenSet BITWISE_OPERATORS = TokenSet.create(AMP, PIPE, HAT, TILDE);

    TokenSet LOGICAL_OPERATORS = TokenSet.create(AMP_AMP, PIPE_PIPE, QMARK_QMARK, BANG);

    TokenSet SHIFT_OPERATORS = TokenSet.create(LESS_LESS, GREATER_GREATER, GREATER_GREATER_GREATER);

    /** Every operator, with the conditional's question mark and colon and the typeof, void and delete words. */
    TokenSet OPERATIONS = TokenSet.orSet(ADDITIVE_OPERATIONS, MULTIPLICATIVE_OPERATIONS, ASSIGNMENT_OPERATIONS,
        EQUALITY_OPERATIONS, RELATIONAL_OPERATIONS, BITWISE_OPERATORS, LOGICAL_OPERATORS, SHIFT_OPERATORS,
        TokenSet.create(QMARK, COLON, AS, TYPEOF, VOID, DELETE, PLUS_PLUS, MINUS_MINUS));
}
