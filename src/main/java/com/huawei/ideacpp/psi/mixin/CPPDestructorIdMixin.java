/*
 * Treats a destructor id such as ~Foo as a named element whose name is its text minus the first
 * character, so getName gives Foo. Renaming accepts the name with or without a leading tilde and
 * swaps this element for a new destructor id from CPPElementFactory.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPDestructorIdMixin extends ASTWrapperPsiElement implements CPPDestructorId, CPPNamedElement, PsiNamedElement {

    /**
     * 构造函数
     * <p>
     *     构造基类的对象，不做实现
     * </p>
     *
     * @param node AST节点
     */
    public CPPDestructorIdMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        // The name is built from this element alone, wrapped in a one-element array.
        return CPPName.fromPsiElements(new PsiElement[]{this});
    }

    @Override
    public String getName() {
        // drop the leading '~'
        return getText().substring(1);
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        if (name.startsWith("~")) {
            // Stripping one leading tilde lets callers pass either Foo or ~Foo, and both reach the
            // factory as Foo.
            name = name.substring(1);
        }
        // The replacement element is returned rather than this, so callers must use the result
        // from then on.
        return this.replace(CPPElementFactory.createDestructorId(this, name));
    }
}
