/*
 * Template parameter node; its only accessor yields a nullable type parameter.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPTemplateParameter extends CPPPsiElement {
    @Nullable
    CPPTypeParameter getTypeParameter();
}
