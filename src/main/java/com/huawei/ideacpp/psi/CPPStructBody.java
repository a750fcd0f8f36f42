/*
 * Marker type for a struct body node; it adds no accessors.
 */
package com.huawei.ideacpp.psi;


public interface CPPStructBody extends CPPPsiElement {}
