/*
 * Tree element for a preprocessor directive that can be backed either by a parsed node or by a
 * stub. Its getters look up the directive's text and end-of-line tokens by element type.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.mixin.CPPPPDirectiveMixin;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveElementType;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPpDirectiveImpl extends CPPPPDirectiveMixin implements CPPPpDirective {
    public CPPPpDirectiveImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Builds the element from a CPPPPDirectiveStub of CPPPPDirectiveElementType, the path used
     * when the directive comes from stub data instead of a parsed tree.
     */
    public CPPPpDirectiveImpl(@NotNull CPPPPDirectiveStub stub, @NotNull CPPPPDirectiveElementType type) {
        super(stub, type);
    }

    /**
     * Returns the first child whose element type is PP_EOL, or null when the directive has no such
     * token.
     */
    @Override
    @Nullable
    public PsiElement getPpEol() {
        return findChildByType(CPPElementTypes.PP_EOL);
    }

    /**
     * Returns the first child whose element type is PP_TEXT, or null when the directive carries no
     * text token.
     */
    @Override
    @Nullable
    public PsiElement getPpText() {
        return findChildByType(CPPElementTypes.PP_TEXT);
    }
}
