/*
 * Alias-declaration node type with no getters beyond CPPPsiElement.
 */
package com.huawei.ideacpp.psi;


public interface CPPAliasDeclaration extends CPPPsiElement {}
