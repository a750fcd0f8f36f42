/*
 * Statement node for a goto, adding nothing beyond the Statement contract.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Statement;

public interface CPPGotoStatement extends CPPPsiElement, Statement {}
