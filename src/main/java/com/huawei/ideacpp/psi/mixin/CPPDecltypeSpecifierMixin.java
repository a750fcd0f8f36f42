/*
 * Mixin that computes a decltype specifier's type from its direct children.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.type.AutoType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * decltype(expression) denotes the expression's type; decltype(auto) is deduced.
 */
public abstract class CPPDecltypeSpecifierMixin extends ASTWrapperPsiElement implements CPPDecltypeSpecifier {
    public CPPDecltypeSpecifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType2() {
        // The auto keyword is checked first; findChildByType looks only at direct AST children, so
        // an auto inside the expression does not count.
        if (getNode().findChildByType(CPPElementTypes.AUTO_KEYWORD) != null) {
            return AutoType.INSTANCE;
        }
        CPPExpression expression = PsiTreeUtil.getChildOfType(this, CPPExpression.class);
        // Null when there is no direct CPPExpression child, such as an empty decltype().
        return expression == null ? null : expression.getType();
    }
}
