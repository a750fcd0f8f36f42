package com.huawei.deveco.res.databind.lang.psi;

import com.huawei.deveco.res.databind.lang.DbElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A method reference: "handler::onClick".
 */
public class PsiDbFunctionRefExpr extends PsiDbExpr {
    public PsiDbFunctionRefExpr(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * The expression before the "::".
     */
    @Nullable
    public PsiDbExpr getExpr() {
        return PsiTreeUtil.getChildOfType(this, PsiDbExpr.class);
    }

    /**
     * The method name, or null while it is missing.
     */
    @Nullable
    public PsiElement getId() {
        ASTNode id = getNode().findChildByType(DbElementTypes.ID);
        return id == null ? null : id.getPsi();
    }
}
