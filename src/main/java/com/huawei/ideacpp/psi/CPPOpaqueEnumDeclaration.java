/*
 * Marker type for one kind of parse tree node, with no methods of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPOpaqueEnumDeclaration extends CPPPsiElement {}
