/*
 * Braced initializer list node type with no getters of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPBracedInitList extends CPPPsiElement {}
