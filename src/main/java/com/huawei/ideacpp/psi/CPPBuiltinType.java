/*
 * Builtin-type node type that declares no members.
 */
package com.huawei.ideacpp.psi;


public interface CPPBuiltinType extends CPPPsiElement {}
