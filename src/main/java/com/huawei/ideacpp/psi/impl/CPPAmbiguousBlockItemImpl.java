/*
 * Block item whose text can be read in more than one way; it holds a declaration-or-function child
 * or a declaration-or-multiply child, each found by direct child type. Other behaviour comes from
 * CPPAmbiguousBlockItemMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAmbiguousBlockItem;
import com.huawei.ideacpp.psi.CPPAmbiguousDeclOrFunction;
import com.huawei.ideacpp.psi.CPPAmbiguousDeclOrMultiply;
import com.huawei.ideacpp.psi.mixin.CPPAmbiguousBlockItemMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAmbiguousBlockItemImpl extends CPPAmbiguousBlockItemMixin implements CPPAmbiguousBlockItem {
    public CPPAmbiguousBlockItemImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPAmbiguousDeclOrFunction getAmbiguousDeclOrFunction() {
        // Searched separately from the other getter, so a caller checks both to learn which
        // ambiguity this item holds.
        return PsiTreeUtil.getChildOfType(this, CPPAmbiguousDeclOrFunction.class);
    }

    @Override
    @Nullable
    public CPPAmbiguousDeclOrMultiply getAmbiguousDeclOrMultiply() {
        // Null unless a direct child of this kind exists, such as for text like a * b;.
        return PsiTreeUtil.getChildOfType(this, CPPAmbiguousDeclOrMultiply.class);
    }
}
