/*
 * Marker type for a type name node; it adds no accessors.
 */
package com.huawei.ideacpp.psi;


public interface CPPTypeName extends CPPPsiElement {}
