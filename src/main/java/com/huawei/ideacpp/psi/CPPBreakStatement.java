/*
 * Break statement node typed as a Statement, with no own members.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Statement;

public interface CPPBreakStatement extends CPPPsiElement, Statement {}
