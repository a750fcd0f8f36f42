/*
 * Typed PSI view over a construct that holds an ambiguous direct declarator and an identifier,
 * plus an optional argument list, braced init list or expression, and any number of indexers. Each
 * accessor searches the direct children again on every call and keeps no state.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAmbiguousDeclOrFunction;
import com.huawei.ideacpp.psi.CPPAmbiguousDirectDecl;
import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIndexer;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAmbiguousDeclOrFunctionImpl extends ASTWrapperPsiElement implements CPPAmbiguousDeclOrFunction {

    public CPPAmbiguousDeclOrFunctionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public CPPAmbiguousDirectDecl getAmbiguousDirectDecl() {
        // notNullChild fails instead of returning null when the required child is missing.
        return notNullChild(PsiTreeUtil.getChildOfType(this, CPPAmbiguousDirectDecl.class));
    }

    @Override
    @Nullable
    public CPPArgumentList getArgumentList() {
        // getChildOfType returns the first direct child of that class, or null when there is none.
        return PsiTreeUtil.getChildOfType(this, CPPArgumentList.class);
    }

    @Override
    @Nullable
    public CPPBracedInitList getBracedInitList() {
        return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
    }

    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    @Override
    @NotNull
    public List<CPPIndexer> getIndexerList() {
        // Collects every direct indexer child in document order; the list is empty when there are
        // none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIndexer.class);
    }

    @Override
    @NotNull
    public PsiElement getIdent() {
        return notNullChild(findChildByType(CPPElementTypes.IDENT));
    }

}
