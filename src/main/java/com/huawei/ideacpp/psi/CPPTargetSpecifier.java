/*
 * Marker type for a target specifier node; no accessors of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPTargetSpecifier extends CPPPsiElement {}
