/*
 * Marker type for a template name node; no accessors of its own.
 */
package com.huawei.ideacpp.psi;


public interface CPPTemplateName extends CPPPsiElement {}
