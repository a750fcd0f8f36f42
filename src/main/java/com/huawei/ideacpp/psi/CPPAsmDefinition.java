/*
 * Asm-definition node type that adds no members.
 */
package com.huawei.ideacpp.psi;


public interface CPPAsmDefinition extends CPPPsiElement {}
