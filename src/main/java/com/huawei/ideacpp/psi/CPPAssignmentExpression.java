/*
 * Assignment-expression node type; it is a separate kind from CPPAssignExpression and has no
 * getters.
 */
package com.huawei.ideacpp.psi;


public interface CPPAssignmentExpression extends CPPPsiElement, CPPExpression {}
