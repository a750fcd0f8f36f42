/*
 * Attribute-argument-text node type that declares nothing beyond CPPPsiElement.
 */
package com.huawei.ideacpp.psi;


public interface CPPAttributeArgumentText extends CPPPsiElement {}
