/*
 * Access specifier node found in a struct; wraps one nullable access specifier child.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPStructAccessSpecifier extends CPPPsiElement {
    @Nullable
    CPPAccessSpecifier getAccessSpecifier();
}
