/*
 * Ambiguous direct-declarator node type that declares no members.
 */
package com.huawei.ideacpp.psi;


public interface CPPAmbiguousDirectDecl extends CPPPsiElement {}
