/*
 * Possible declaration or call node that exposes an identifier which is always present. It also
 * has optional argument-list, braced-initializer and expression children and a list of indexers.
 */
package com.huawei.ideacpp.psi;

import com.intellij.psi.PsiElement;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPAmbiguousDeclOrFunction extends CPPPsiElement {
    @Nullable
    CPPAmbiguousDirectDecl getAmbiguousDirectDecl();

    @Nullable
    CPPArgumentList getArgumentList();

    @Nullable
    CPPBracedInitList getBracedInitList();

    @Nullable
    CPPExpression getExpression();

    @NotNull
    List<CPPIndexer> getIndexerList();

    /**
     * Annotated never null, unlike the single-child getters above, so the identifier is always
     * there.
     */
    @NotNull
    PsiElement getIdent();
}
