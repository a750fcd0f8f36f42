/*
 * Bogus declaration node type that declares no members.
 */
package com.huawei.ideacpp.psi;


public interface CPPBogusDeclaration extends CPPPsiElement {}
