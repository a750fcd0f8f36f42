/*
 * Declaration-prefix node type that declares no members.
 */
package com.huawei.ideacpp.psi;


public interface CPPDeclarationPrefix extends CPPPsiElement {}
