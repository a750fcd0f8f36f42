/*
 * Implements a declarator with an optional initializer. It can be built from a parsed syntax-tree
 * node or from a stub, and its shared behaviour comes from CPPInitDeclaratorMixin. Each getter
 * scans the direct children on every call and returns the first child of the requested type, or
 * null when that part is absent. Nothing is stored between calls, so results follow the current
 * tree.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitializerList;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.mixin.CPPInitDeclaratorMixin;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorElementType;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPInitDeclaratorImpl extends CPPInitDeclaratorMixin implements CPPInitDeclarator {
    public CPPInitDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Builds the element from a stub and its element type rather than from an AST node; both
     * arguments go unchanged to the mixin.
     */
    public CPPInitDeclaratorImpl(@NotNull CPPInitDeclaratorStub stub, @NotNull CPPInitDeclaratorElementType type) {
        super(stub, type);
    }

    @Override
    @Nullable
    public CPPBracedInitList getBracedInitList() {
        return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
    }

    /**
     * When several direct children are CPPExpression instances, only the first in source order is
     * returned.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    @Override
    @Nullable
    public CPPIdExpression getIdExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPIdExpression.class);
    }

    @Override
    @Nullable
    public CPPInitializerList getInitializerList() {
        return PsiTreeUtil.getChildOfType(this, CPPInitializerList.class);
    }

    /**
     * The two declarator forms are looked up independently, so a caller that accepts either must
     * check both this and getPointerDeclarator for null.
     */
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
