/*
 * Declares the node types of the data binding expression tree and turns each parsed node into its
 * PSI object. The parser tags nodes with these types. createElement checks the node's type against
 * reference, method reference and ID in turn, and gives every other type the general expression
 * class.
 */
package com.huawei.deveco.res.databind.lang;

import com.huawei.deveco.res.databind.lang.psi.PsiDbExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbFunctionRefExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbRefExpr;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NotNull;

/**
 * The nodes the binding expression parser builds, and their PSI.
 */
public final class DbElementTypes {
    /**
     * The root type of an injected expression tree, tied to the binding language.
     */
    public static final IFileElementType FILE = new IFileElementType(DbLanguage.INSTANCE);

    /**
     * A name, alone or after a qualifier and '.': "user" or "user.name".
     */
    public static final IElementType REF_EXPR = new IElementType("REF_EXPR", DbLanguage.INSTANCE);

    /**
     * A method reference: "handler::onClick".
     */
    public static final IElementType FUNCTION_REF_EXPR = new IElementType("FUNCTION_REF_EXPR", DbLanguage.INSTANCE);

    /**
     * The name of a reference expression, around its ID token.
     */
    public static final IElementType ID = new IElementType("ID", DbLanguage.INSTANCE);

    public static final IElementType CALL_EXPR = new IElementType("CALL_EXPR", DbLanguage.INSTANCE);

    public static final IElementType LITERAL_EXPR = new IElementType("LITERAL_EXPR", DbLanguage.INSTANCE);

    public static final IElementType PAREN_EXPR = new IElementType("PAREN_EXPR", DbLanguage.INSTANCE);

    public static final IElementType BINARY_EXPR = new IElementType("BINARY_EXPR", DbLanguage.INSTANCE);

    private DbElementTypes() {
    }

    @NotNull
    public static PsiElement createElement(@NotNull ASTNode node) {
        IElementType type = node.getElementType();
        if (type == REF_EXPR) {
            return new PsiDbRefExpr(node);
        }
        if (type == FUNCTION_REF_EXPR) {
            return new PsiDbFunctionRefExpr(node);
        }
        if (type == ID) {
            return new DataBindPsiElement(node);
        }
        // CALL_EXPR, LITERAL_EXPR, PAREN_EXPR, BINARY_EXPR and any other type all reach this line.
        // A new node type needs its own check above to get a PSI class of its own.
        return new PsiDbExpr(node);
    }
}
