/*
 * Id-selector PSI element built from either a parsed node or a CssIdSelectorStub, laid out the
 * same way as the class-selector element, with CSS visitors routed to visitIdSelector.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssIdSelector;
import com.huawei.ace.language.psi.CssVisitor;
import com.huawei.ace.language.psi.mixin.IdSelectorMixin;
import com.huawei.ace.language.psi.stub.CssIdSelectorElementType;
import com.huawei.ace.language.psi.stub.CssIdSelectorStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class CssIdSelectorImpl extends IdSelectorMixin implements CssIdSelector {
    public CssIdSelectorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub constructor: the stub and its element type go unchanged to IdSelectorMixin, which
     * supplies everything this class does not define beyond visiting.
     */
    public CssIdSelectorImpl(CssIdSelectorStub stub, CssIdSelectorElementType type) {
        super(stub,type);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitIdSelector(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Any visitor that is not a CssVisitor falls through to the mixin's own accept.
        if (visitor instanceof CssVisitor){
            accept((CssVisitor)visitor);
        }else{
            super.accept(visitor);
        }
    }


}
