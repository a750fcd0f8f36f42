/*
 * Marker type for a using directive node; no accessors of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPUsingDirective extends CPPPsiElement {}
