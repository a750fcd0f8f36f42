/*
 * Directive node exposing a file name, which may be null, and an int line number.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPExtLocationDirective extends CPPPsiElement {
    @Nullable
    String getFile();

     
    int getLine();
}
