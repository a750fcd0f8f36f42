/*
 * PSI element for a declaration used as a condition, built on CPPConditionDeclarationMixin. It
 * exposes six optional parts: declaration specifiers, a direct or pointer declarator, an id
 * expression, an initializer expression and a braced initializer list. Each getter looks only at
 * direct children, returns the first match and is independent of the others. A caller must
 * therefore null-check each result, because the shape of the condition decides which parts exist.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPConditionDeclaration;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.mixin.CPPConditionDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPConditionDeclarationImpl extends CPPConditionDeclarationMixin implements CPPConditionDeclaration {
    public CPPConditionDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPIdExpression child, or null. Lookups go by PSI class, so a node
     * of a subtype also matches.
     */
    @Override
    @Nullable
    public CPPIdExpression getIdExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPIdExpression.class);
    }

    /**
     * Returns the first direct CPPBracedInitList child, or null when the initializer is not in
     * braces.
     */
    @Override
    @Nullable
    public CPPBracedInitList getBracedInitList() {
        return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
    }

    @Override
    @Nullable
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        return PsiTreeUtil.getChildOfType(this, CPPDeclarationSpecifiers.class);
    }

    @Override
    @Nullable
    public CPPDirectDeclarator getDirectDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPDirectDeclarator.class);
    }

    /**
     * Returns the first direct CPPExpression child, or null; any later expression children are not
     * reachable through this getter.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    @Override
    @Nullable
    public CPPPointerDeclarator getPointerDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
    }
}
