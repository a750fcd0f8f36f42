package com.huawei.deveco.res.databind.lang.psi;

import com.huawei.deveco.res.databind.lang.DbElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A name, alone or after a qualifier: "user" or "user.name".
 */
public class PsiDbRefExpr extends PsiDbExpr {
    public PsiDbRefExpr(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * The qualifier before the '.', or null for a name alone.
     */
    @Nullable
    public PsiDbExpr getExpr() {
        return PsiTreeUtil.getChildOfType(this, PsiDbExpr.class);
    }

    /**
     * The name, or null while it is still missing after a '.'.
     */
    @Nullable
    public PsiElement getId() {
        ASTNode id = getNode().findChildByType(DbElementTypes.ID);
        return id == null ? null : id.getPsi();
    }
}
