package com.huawei.ideacpp.ir;

import com.huawei.ideacpp.psi.CPPPsiElement;

/**
 * A read-write visitor that only cares about reads.
 */
public abstract class VariableReadVisitor implements VariableReadWriteVisitor {
    @Override
    public void visitWrite(int variable, int version, CPPPsiElement element) {
    }
}
