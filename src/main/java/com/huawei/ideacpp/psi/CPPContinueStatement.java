/*
 * Continue statement node typed as a Statement, with no members of its own.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Statement;

public interface CPPContinueStatement extends CPPPsiElement, Statement {}
