// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.impl.source.tree.java.PsiJavaTokenImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILeafElementType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The token kinds of Java code: names, literals, comments, and one kind for each keyword and operator text. */
public final class JavaTokenType {
    private static final Map<String, IElementType> BY_TEXT = new ConcurrentHashMap<>();

    public static final IElementType IDENTIFIER = new Token("IDENTIFIER");
    public static final IElementType INTEGER_LITERAL = new Token("INTEGER_LITERAL");
    public static final IElementType LONG_LITERAL = new Token("LONG_LITERAL");
    public static final IElementType FLOAT_LITERAL = new Token("FLOAT_LITERAL");
    public static final IElementType DOUBLE_LITERAL = new Token("DOUBLE_LITERAL");
    public static final IElementType CHARACTER_LITERAL = new Token("CHARACTER_LITERAL");
    public static final IElementType STRING_LITERAL = new Token("STRING_LITERAL");
    public static final IElementType END_OF_LINE_COMMENT = new IElementType("END_OF_LINE_COMMENT", JavaLanguage.INSTANCE);
    public static final IElementType C_STYLE_COMMENT = new IElementType("C_STYLE_COMMENT", JavaLanguage.INSTANCE);
    public static final IElementType ANDAND = forText("&&");
    public static final IElementType OROR = forText("||");

    private JavaTokenType() {
    }

    /** The kind of a keyword, operator or separator, by its text. */
    public static IElementType forText(String text) {
        return BY_TEXT.computeIfAbsent(text, Token::new);
    }

    /** A Java token kind; its leaves are PsiJavaToken elements, names PsiIdentifier ones. */
    private static final class Token extends IElementType implements ILeafElementType {
        Token(String debugName) {
            super(debugName, JavaLanguage.INSTANCE);
        }

        @Override
        public ASTNode createLeafNode(CharSequence leafText) {
            return this == IDENTIFIER ? new PsiJavaTokenImpl.Identifier(this, leafText) : new PsiJavaTokenImpl(this, leafText);
        }
    }
}
