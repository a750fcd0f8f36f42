/*
 * PSI node for one struct member declarator, built from the parsed AST or from a stub. Each getter
 * returns the first direct child of one element kind, so any mix of them may be null and callers
 * check each.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.mixin.CPPStructDeclaratorMixin;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorElementType;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPStructDeclaratorImpl extends CPPStructDeclaratorMixin implements CPPStructDeclarator {
    public CPPStructDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub-backed constructor used when the element is created from an index stub; the child
     * getters below walk the PSI tree, which for a stub-backed instance needs the file's AST.
     */
    public CPPStructDeclaratorImpl(@NotNull CPPStructDeclaratorStub stub, @NotNull CPPStructDeclaratorElementType type) {
        super(stub, type);
    }

    @Override
    @Nullable
    public CPPBracedInitList getBracedInitList() {
        return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
    }

    @Override
    @Nullable
    public CPPExpression getExpression() {
        // Only the first direct CPPExpression child is returned; an expression inside the braced
        // init list is a grandchild and is not found here.
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    @Override
    @Nullable
    public CPPIdExpression getIdExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPIdExpression.class);
    }

    @Override
    @Nullable
    public CPPIdentifier getIdentifier() {
        return PsiTreeUtil.getChildOfType(this, CPPIdentifier.class);
    }

    @Override
    @Nullable
    public CPPDirectDeclarator getDirectDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPDirectDeclarator.class);
    }

    @Override
    @Nullable
    public CPPPointerDeclarator getPointerDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
    }
}
