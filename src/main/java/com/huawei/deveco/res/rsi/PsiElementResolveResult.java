/*
 * Wraps one PSI element as a ResolveResult together with a flag saying whether the result is
 * valid. Equality and hashing look only at the element, so two results for the same element are
 * equal even when their validity flags differ.
 */
package com.huawei.deveco.res.rsi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * 基于该阐释的新的结果
 */
public class PsiElementResolveResult implements ResolveResult {
    @NotNull
    private final PsiElement element;

    private final boolean validResult;

    /**
     * 创建一个指定psi的结果
     *
     * @param element 结果
     */
    public PsiElementResolveResult(@NotNull PsiElement element) {
        // Results built from the element alone are valid.
        this(element, true);
    }

    /**
     * 创建一个指定psi的结果
     *
     * @param element     结果
     * @param validResult 指定是否是可用结果
     */
    public PsiElementResolveResult(@NotNull PsiElement element, boolean validResult) {
        this.element = element;
        this.validResult = validResult;
    }

    /**
     * 获取解析出来的结果
     *
     * @return 结果
     */
    @NotNull
    @Override
    public PsiElement getElement() {
        return element;
    }

    /**
     * 判断该结果是否有效
     *
     * @return {@code true}: 是有效的; {@code false}: 不是有效的
     */
    @Override
    public boolean isValidResult() {
        return validResult;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Requires the exact same class, so instances of a subclass never equal instances of this
        // class; validResult plays no part.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PsiElementResolveResult that = (PsiElementResolveResult) object;
        return element.equals(that.element);
    }

    @Override
    public int hashCode() {
        return element.hashCode();
    }

    @NonNls
    @Override
    public String toString() {
        // Named elements are shown by name, others by their whole text, which can be long for
        // large elements.
        return "PsiElementResolveResult with " + element.getClass() + ": " +
                ((element instanceof PsiNamedElement) ? ((PsiNamedElement) element).getName() : element.getText());
    }
}
