/*
 * Attribute-token node type with no getters of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPAttributeToken extends CPPPsiElement {}
