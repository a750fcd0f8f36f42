/*
 * Marker type for a using declaration node; no accessors of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPUsingDeclaration extends CPPPsiElement {}
