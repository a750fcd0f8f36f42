/*
 * Parses a run of tokens into one BALANCED_TOKEN_SEQ node and tracks parentheses, braces and
 * brackets on a stack. parse() drives the loop. isDone() reads the next token into the shared
 * currentToken field and advances past it, so parse() always classifies a token that has already
 * been consumed. Openers are pushed and matching closers pop; mismatches are reported through the
 * builder, and parsing carries on. The run ends at end of input, or at a closing parenthesis when
 * no opening parenthesis is on the stack, and that parenthesis is left unconsumed for the caller.
 */
package com.huawei.ideacpp.parser;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;

class BalancedTokenSeqParser {
    /**
     * Keyed by closer with its opener as the value, so containsValue tests for an opener and get
     * maps a closer to the opener it needs.
     */
    private static final HashMap<IElementType, IElementType> openerForCloser = new HashMap<IElementType, IElementType>() {{
        put(CPPElementTypes.RPAREN, CPPElementTypes.LPAREN);
        put(CPPElementTypes.RBRACE, CPPElementTypes.LBRACE);
        put(CPPElementTypes.RBRACKET, CPPElementTypes.LBRACKET);
    }};
    private final PsiBuilder builder;
    /**
     * Openers not yet closed, most recent on top; it is per instance, so each sequence needs a
     * fresh parser.
     */
    private Stack<IElementType> openers = new Stack<>();
    private IElementType currentToken;

    BalancedTokenSeqParser(@NotNull PsiBuilder builder) {
        this.builder = builder;
    }

    final boolean parse() {
        PsiBuilder.Marker marker = builder.mark();
        while (!isDone()) {
            if (openerForCloser.containsValue(currentToken)) {
                openers.push(currentToken);
            } else if (openerForCloser.containsKey(currentToken)) {
                if (openers.empty()) {
                    builder.error("Found closer without opener: " + currentToken);
                    // isDone has already consumed this closer, so continuing simply moves on to
                    // the next token.
                    continue;
                }
                IElementType expectedOpener = openerForCloser.get(currentToken);
                IElementType actualOpener = openers.peek();
                if (expectedOpener == actualOpener) {
                    openers.pop();
                } else {
                    // A mismatched closer leaves the stack unchanged: in [(x]) the ] is reported,
                    // and the following ) still pops the (, leaving [ open.
                    builder.error("Found non-matching closer: " + currentToken + ", expecting: " + openers.peek());
                }
            }
        }
        marker.done(CPPElementTypes.BALANCED_TOKEN_SEQ);
        // The result is true on every path; problems show up only as builder errors inside the
        // node.
        return true;
    }

    private boolean isDone() {
        currentToken = builder.getTokenType();
        if (currentToken == null)
            return true;
        // A closing parenthesis ends the sequence unless a parenthesis opened inside it is still open
        if (currentToken == CPPElementTypes.RPAREN) {
            // indexOf searches the whole stack, so an open ( anywhere below other openers keeps
            // this ) inside the sequence.
            if (openers.indexOf(CPPElementTypes.LPAREN) != -1) {
                builder.advanceLexer();
                return false;
            } else {
                if (!openers.empty()) {
                    builder.error("Unmatched openers");
                }
                // The builder is not advanced here, so the ) stays as its current token for the
                // caller.
                return true;
            }

        }
        builder.advanceLexer();
        return false;
    }
}
