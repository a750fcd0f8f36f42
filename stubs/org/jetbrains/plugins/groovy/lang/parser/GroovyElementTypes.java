// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.parser;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import org.jetbrains.plugins.groovy.GroovyLanguage;

/** The token and node kinds of the stand-in's Groovy syntax tree. */
public final class GroovyElementTypes {
    /**
     * A plain file element type, so Groovy files get no stub index in this stub; the host's Groovy
     * file node type is a stub file element type.
     */
    public static final IFileElementType FILE = new IFileElementType(GroovyLanguage.INSTANCE);

    public static final IElementType LINE_COMMENT = new IElementType("LINE_COMMENT", GroovyLanguage.INSTANCE);
    public static final IElementType BLOCK_COMMENT = new IElementType("BLOCK_COMMENT", GroovyLanguage.INSTANCE);
    public static final IElementType STRING = new IElementType("STRING", GroovyLanguage.INSTANCE);
    public static final IElementType NUMBER = new IElementType("NUMBER", GroovyLanguage.INSTANCE);
    public static final IElementType IDENTIFIER = new IElementType("IDENTIFIER", GroovyLanguage.INSTANCE);
    public static final IElementType LPAREN = new IElementType("(", GroovyLanguage.INSTANCE);
    public static final IElementType RPAREN = new IElementType(")", GroovyLanguage.INSTANCE);
    public static final IElementType LBRACE = new IElementType("{", GroovyLanguage.INSTANCE);
    public static final IElementType RBRACE = new IElementType("}", GroovyLanguage.INSTANCE);
    public static final IElementType LBRACKET = new IElementType("[", GroovyLanguage.INSTANCE);
    public static final IElementType RBRACKET = new IElementType("]", GroovyLanguage.INSTANCE);
    public static final IElementType COMMA = new IElementType(",", GroovyLanguage.INSTANCE);
    public static final IElementType DOT = new IElementType(".", GroovyLanguage.INSTANCE);
    public static final IElementType COLON = new IElementType(":", GroovyLanguage.INSTANCE);
    public static final IElementType SEMICOLON = new IElementType(";", GroovyLanguage.INSTANCE);
    /** Any other operator character. */
    public static final IElementType OPERATOR = new IElementType("OPERATOR", GroovyLanguage.INSTANCE);

    /** A call without parentheses: a name, then its command arguments. */
    public static final IElementType APPLICATION_STATEMENT = new IElementType("APPLICATION_STATEMENT", GroovyLanguage.INSTANCE);
    public static final IElementType COMMAND_ARGUMENTS = new IElementType("COMMAND_ARGUMENTS", GroovyLanguage.INSTANCE);
    /** A call with parentheses or a closure: the called expression, its argument list and closures. */
    public static final IElementType METHOD_CALL = new IElementType("METHOD_CALL", GroovyLanguage.INSTANCE);
    public static final IElementType ARGUMENTS = new IElementType("ARGUMENTS", GroovyLanguage.INSTANCE);
    public static final IElementType NAMED_ARGUMENT = new IElementType("NAMED_ARGUMENT", GroovyLanguage.INSTANCE);
    public static final IElementType REFERENCE = new IElementType("REFERENCE", GroovyLanguage.INSTANCE);
    public static final IElementType LITERAL = new IElementType("LITERAL", GroovyLanguage.INSTANCE);
    public static final IElementType CLOSURE = new IElementType("CLOSURE", GroovyLanguage.INSTANCE);
    public static final IElementType LIST = new IElementType("LIST", GroovyLanguage.INSTANCE);
    public static final IElementType PARENTHESIZED = new IElementType("PARENTHESIZED", GroovyLanguage.INSTANCE);
    /** Operands and their operators: assignments, binary and unary expressions. */
    public static final IElementType EXPRESSION = new IElementType("EXPRESSION", GroovyLanguage.INSTANCE);

    private GroovyElementTypes() {
    }
}
