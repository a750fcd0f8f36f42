/*
 * Marker type for a static assertion declaration node; no accessors of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPStaticAssertDeclaration extends CPPPsiElement {}
