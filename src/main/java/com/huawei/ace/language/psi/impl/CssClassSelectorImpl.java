/*
 * Class-selector PSI element that can be built either from a parsed node or from a
 * CssClassSelectorStub, and hands CSS visitors to visitClassSelector.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.CssVisitor;
import com.huawei.ace.language.psi.mixin.ClassSelectorMixin;
import com.huawei.ace.language.psi.stub.CssClassSelectorElementType;
import com.huawei.ace.language.psi.stub.CssClassSelectorStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class CssClassSelectorImpl  extends ClassSelectorMixin implements CssClassSelector {

    public CssClassSelectorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub form: takes a CssClassSelectorStub with its element type and passes both unchanged to
     * ClassSelectorMixin, for when the element is made from a stub rather than a parsed node.
     */
    public CssClassSelectorImpl(CssClassSelectorStub stub, CssClassSelectorElementType type) {
        super(stub,type);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitClassSelector(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Visitors that are not CSS visitors take the mixin's accept path instead of the typed
        // callback.
        if (visitor instanceof CssVisitor){
            accept((CssVisitor)visitor);
        }else{
            super.accept(visitor);
        }
    }

}
