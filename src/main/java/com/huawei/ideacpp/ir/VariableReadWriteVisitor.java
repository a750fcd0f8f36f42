package com.huawei.ideacpp.ir;

import com.huawei.ideacpp.psi.CPPPsiElement;

/**
 * Told of every read and write of a variable. A local variable comes with its number and version;
 * a temporary with its negated number and version 0.
 */
public interface VariableReadWriteVisitor {
    void visitRead(int variable, int version, CPPPsiElement element);

    void visitWrite(int variable, int version, CPPPsiElement element);
}
