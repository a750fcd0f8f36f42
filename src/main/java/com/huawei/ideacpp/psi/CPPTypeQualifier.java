/*
 * Marks a type qualifier node that reuses the pointer-operator operations and qualifier token
 * sets.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.PointerOperatorOperations;
import com.huawei.ideacpp.psi.query.TypeQualifierTokenTypes;

public  interface CPPTypeQualifier extends CPPPsiElement, PointerOperatorOperations, TypeQualifierTokenTypes {
}
