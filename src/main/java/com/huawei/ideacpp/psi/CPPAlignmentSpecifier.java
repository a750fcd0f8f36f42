/*
 * Alignment-specifier node type that adds nothing to CPPPsiElement.
 */
package com.huawei.ideacpp.psi;


public interface CPPAlignmentSpecifier extends CPPPsiElement {}
