/*
 * Marker type for a qualified namespace specifier node; it adds no accessors.
 */
package com.huawei.ideacpp.psi;


public interface CPPQualifiedNamespaceSpecifier extends CPPPsiElement {}
