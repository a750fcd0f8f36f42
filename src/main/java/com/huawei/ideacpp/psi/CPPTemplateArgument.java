/*
 * Marker type for a single template argument node; no accessors.
 */
package com.huawei.ideacpp.psi;


public interface CPPTemplateArgument extends CPPPsiElement {}
