/*
 * Bogus block-item node type with no getters of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPBogusBlockItem extends CPPPsiElement {}
