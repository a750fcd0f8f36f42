/*
 * Compound statement that is both a Statement and a Scope, declaring no methods.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Statement;
import com.huawei.ideacpp.psi.symbol.Scope;

public interface CPPCompoundStatement extends CPPPsiElement, Statement, Scope {}
