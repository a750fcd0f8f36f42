/*
 * Builds the tree for a binding expression from the lexer's tokens through a PsiBuilder. parse
 * wraps everything in the root node and calls parseExpression until the input ends.
 * parseExpression joins operands left to right with operators, and parseOperand reads one operand
 * plus any chain of ".name", "::name" and argument lists. All operators share one level, so "a + b
 * * c" becomes ((a + b) * c). Errors are marked in the tree and the parse goes on.
 */
package com.huawei.deveco.res.databind.lang;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Parses a binding expression: operands joined by operators, where an operand is a name, a
 * literal or a parenthesized expression, followed by any number of ".name", "::name" and
 * argument lists.
 */
public class DbParser implements PsiParser {
    @NotNull
    @Override
    public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
        PsiBuilder.Marker rootMarker = builder.mark();
        while (!builder.eof()) {
            int start = builder.getCurrentOffset();
            parseExpression(builder);
            // If nothing was consumed, an error is marked and one token is skipped; otherwise a
            // stray ")" would loop forever.
            if (builder.getCurrentOffset() == start) {
                builder.error("expression expected");
                builder.advanceLexer();
            }
        }
        rootMarker.done(root);
        return builder.getTreeBuilt();
    }

    private static void parseExpression(PsiBuilder builder) {
        PsiBuilder.Marker left = parseOperand(builder);
        while (left != null && builder.getTokenType() == DbTokenTypes.OPERATOR) {
            // precede opens the binary node before the left operand, so the finished node covers
            // the left operand, the operator and the right operand.
            PsiBuilder.Marker binary = left.precede();
            builder.advanceLexer();
            parseOperand(builder);
            binary.done(DbElementTypes.BINARY_EXPR);
            left = binary;
        }
    }

    private static PsiBuilder.Marker parseOperand(PsiBuilder builder) {
        IElementType type = builder.getTokenType();
        PsiBuilder.Marker operand = builder.mark();
        if (type == DbTokenTypes.ID) {
            parseId(builder);
            operand.done(DbElementTypes.REF_EXPR);
        } else if (type == DbTokenTypes.STRING_LITERAL || type == DbTokenTypes.NUMBER_LITERAL) {
            builder.advanceLexer();
            operand.done(DbElementTypes.LITERAL_EXPR);
        } else if (type == DbTokenTypes.LPARENTH) {
            builder.advanceLexer();
            parseExpression(builder);
            expect(builder, DbTokenTypes.RPARENTH, "')' expected");
            operand.done(DbElementTypes.PAREN_EXPR);
        } else if (type == DbTokenTypes.OPERATOR) {
            builder.advanceLexer();
            parseOperand(builder);
            operand.done(DbElementTypes.BINARY_EXPR);
            return operand;
        } else {
            // Nothing is consumed here, and null tells parseExpression not to look for an
            // operator.
            operand.drop();
            return null;
        }
        while (true) {
            IElementType next = builder.getTokenType();
            if (next == DbTokenTypes.DOT || next == DbTokenTypes.DOUBLE_COLON) {
                PsiBuilder.Marker qualified = operand.precede();
                builder.advanceLexer();
                if (builder.getTokenType() == DbTokenTypes.ID) {
                    parseId(builder);
                } else {
                    builder.error("name expected");
                }
                // One loop builds "a.b" as a reference node and "a::b" as a function reference
                // node. Each new node wraps the one before it, so "a.b.c" nests as ((a.b).c).
                qualified.done(next == DbTokenTypes.DOT ? DbElementTypes.REF_EXPR : DbElementTypes.FUNCTION_REF_EXPR);
                operand = qualified;
            } else if (next == DbTokenTypes.LPARENTH) {
                PsiBuilder.Marker call = operand.precede();
                builder.advanceLexer();
                // Arguments are expressions separated by commas. The loop ends at ")", at end of
                // input, or when an argument consumes nothing and no comma follows, which keeps a
                // stray token from looping forever.
                while (!builder.eof() && builder.getTokenType() != DbTokenTypes.RPARENTH) {
                    int start = builder.getCurrentOffset();
                    parseExpression(builder);
                    if (builder.getTokenType() == DbTokenTypes.COMMA) {
                        builder.advanceLexer();
                    } else if (builder.getCurrentOffset() == start) {
                        break;
                    }
                }
                expect(builder, DbTokenTypes.RPARENTH, "')' expected");
                call.done(DbElementTypes.CALL_EXPR);
                operand = call;
            } else {
                return operand;
            }
        }
    }

    /**
     * A name: its token inside an ID node, so that the name's leaf has the reference expression
     * above its parent.
     */
    private static void parseId(PsiBuilder builder) {
        PsiBuilder.Marker id = builder.mark();
        builder.advanceLexer();
        id.done(DbElementTypes.ID);
    }

    private static void expect(PsiBuilder builder, IElementType type, String message) {
        if (builder.getTokenType() == type) {
            builder.advanceLexer();
        } else {
            builder.error(message);
        }
    }
}
