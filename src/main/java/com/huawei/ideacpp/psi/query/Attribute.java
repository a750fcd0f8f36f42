package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;

/**
 * One attribute, standard ([[name(args)]]) or legacy (__attribute__((name(args)))).
 */
public interface Attribute extends CPPPsiElement {
    /**
     * The attribute's name without its arguments.
     */
    String getSimpleAttributeName();

    /**
     * The text between the argument parentheses, or an empty string.
     */
    String getContents();
}
