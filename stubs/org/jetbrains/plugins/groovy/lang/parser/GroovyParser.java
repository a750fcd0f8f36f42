// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;

import static org.jetbrains.plugins.groovy.lang.parser.GroovyElementTypes.*;

/**
 * Parses the Groovy of build scripts by recursive descent into the shapes the host's Groovy PSI has: statements end at
 * a new line or ';'; a name followed on its line by an argument is a call without parentheses (an application
 * statement with command arguments); names, calls with argument lists and closures, string and number literals, lists
 * and operators make expressions. What it can't read becomes an error node, and it always goes on.
 */
public class GroovyParser implements PsiParser {
    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        statements(builder, null);
        file.done(root);
        return builder.getTreeBuilt();
    }

    private static void statements(PsiBuilder builder, IElementType closing) {
        while (!builder.eof() && builder.getTokenType() != closing) {
            if (builder.getTokenType() == SEMICOLON) {
                builder.advanceLexer();
                continue;
            }
            int before = builder.getCurrentOffset();
            statement(builder);
            if (builder.getCurrentOffset() == before) {
                PsiBuilder.Marker error = builder.mark();
                String unexpected = builder.getTokenText();
                builder.advanceLexer();
                error.error("Unexpected " + unexpected);
            }
        }
    }

    private static void statement(PsiBuilder builder) {
        if (builder.getTokenType() == IDENTIFIER) {
            PsiBuilder.Marker statement = builder.mark();
            PsiBuilder.Marker name = builder.mark();
            builder.advanceLexer();
            name.done(REFERENCE);
            while (builder.getTokenType() == DOT && builder.lookAhead(1) == IDENTIFIER) {
                name = name.precede();
                builder.advanceLexer();
                builder.advanceLexer();
                name.done(REFERENCE);
            }
            IElementType next = builder.getTokenType();
            // A name followed on its line by a string, number, name or '[' always becomes a call
            // here, so a[0] parses as a call with a list argument, where Groovy reads an index.
            if (!newLineBefore(builder) && (next == STRING || next == NUMBER || next == IDENTIFIER || next == LBRACKET)) {
                PsiBuilder.Marker arguments = builder.mark();
                argument(builder);
                while (builder.getTokenType() == COMMA) {
                    builder.advanceLexer();
                    argument(builder);
                }
                arguments.done(COMMAND_ARGUMENTS);
                // The statement ends after one run of comma-separated arguments; Groovy also goes
                // on with a command chain such as a b c d, which this stub does not.
                statement.done(APPLICATION_STATEMENT);
                return;
            }
            statement.rollbackTo();
        }
        expression(builder);
    }

    /** Whether a line ends between the last token and the current one. */
    private static boolean newLineBefore(PsiBuilder builder) {
        CharSequence text = builder.getOriginalText();
        for (int i = builder.getCurrentOffset() - 1; i >= 0 && Character.isWhitespace(text.charAt(i)); i--) {
            if (text.charAt(i) == '\n') {
                return true;
            }
        }
        return false;
    }

    /** An argument: an expression, or a name (or string) and a colon before one. */
    private static void argument(PsiBuilder builder) {
        IElementType type = builder.getTokenType();
        if ((type == IDENTIFIER || type == STRING) && builder.lookAhead(1) == COLON) {
            PsiBuilder.Marker named = builder.mark();
            builder.advanceLexer();
            builder.advanceLexer();
            expression(builder);
            named.done(NAMED_ARGUMENT);
        } else {
            expression(builder);
        }
    }

    private static void expression(PsiBuilder builder) {
        PsiBuilder.Marker expression = builder.mark();
        boolean compound = false;
        while (builder.getTokenType() == OPERATOR) {
            builder.advanceLexer();
            compound = true;
        }
        primary(builder);
        while (builder.getTokenType() == OPERATOR && !newLineBefore(builder)) {
            while (builder.getTokenType() == OPERATOR) {
                builder.advanceLexer();
            }
            compound = true;
            primary(builder);
        }
        if (compound) {
            expression.done(EXPRESSION);
        } else {
            expression.drop();
        }
    }

    private static void primary(PsiBuilder builder) {
        IElementType type = builder.getTokenType();
        PsiBuilder.Marker primary = builder.mark();
        if (type == STRING || type == NUMBER
            || type == IDENTIFIER && Arrays.asList("true", "false", "null").contains(builder.getTokenText())) {
            builder.advanceLexer();
            primary.done(LITERAL);
        } else if (type == IDENTIFIER) {
            builder.advanceLexer();
            primary.done(REFERENCE);
        } else if (type == LPAREN) {
            builder.advanceLexer();
            expression(builder);
            expect(builder, RPAREN);
            primary.done(PARENTHESIZED);
        } else if (type == LBRACKET) {
            builder.advanceLexer();
            while (!builder.eof() && builder.getTokenType() != RBRACKET) {
                int before = builder.getCurrentOffset();
                argument(builder);
                // A token that no argument can start is skipped without an error node, unlike the
                // host's parser, which reports it.
                if (builder.getTokenType() == COMMA || builder.getCurrentOffset() == before) {
                    builder.advanceLexer();
                }
            }
            expect(builder, RBRACKET);
            primary.done(LIST);
        } else if (type == LBRACE) {
            closure(builder);
            primary.drop();
            return;
        } else {
            primary.drop();
            return;
        }
        while (!newLineBefore(builder) || builder.getTokenType() == DOT) {
            if (builder.getTokenType() == DOT && builder.lookAhead(1) == IDENTIFIER) {
                primary = primary.precede();
                builder.advanceLexer();
                builder.advanceLexer();
                primary.done(REFERENCE);
            } else if (builder.getTokenType() == LPAREN || builder.getTokenType() == LBRACE) {
                primary = primary.precede();
                if (builder.getTokenType() == LPAREN) {
                    arguments(builder);
                }
                while (builder.getTokenType() == LBRACE && !newLineBefore(builder)) {
                    closure(builder);
                }
                primary.done(METHOD_CALL);
            } else {
                return;
            }
        }
    }

    private static void arguments(PsiBuilder builder) {
        PsiBuilder.Marker arguments = builder.mark();
        builder.advanceLexer();
        if (builder.getTokenType() != RPAREN) {
            argument(builder);
            while (builder.getTokenType() == COMMA) {
                builder.advanceLexer();
                argument(builder);
            }
        }
        expect(builder, RPAREN);
        arguments.done(ARGUMENTS);
    }

    private static void closure(PsiBuilder builder) {
        PsiBuilder.Marker closure = builder.mark();
        builder.advanceLexer();
        statements(builder, RBRACE);
        expect(builder, RBRACE);
        closure.done(CLOSURE);
    }

    private static void expect(PsiBuilder builder, IElementType type) {
        if (builder.getTokenType() == type) {
            builder.advanceLexer();
        } else {
            builder.error(type + " expected");
        }
    }
}
