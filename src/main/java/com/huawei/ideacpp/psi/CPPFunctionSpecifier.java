/*
 * Specifier node that reports through booleans whether it is explicit, inline or virtual.
 */
package com.huawei.ideacpp.psi;


public interface CPPFunctionSpecifier extends CPPPsiElement {
     
    boolean isExplicit();

     
    boolean isInline();

     
    boolean isVirtual();
}
