package com.huawei.ideacpp.ir;

import com.huawei.ideacpp.psi.CPPPsiElement;

import java.util.List;

/**
 * Records, for each variable, the block in which it is written or read.
 */
class DefUseBlocksVisitor implements VariableReadWriteVisitor {

    //SSI variables indexed by variable number.
    private List<AnalysisUnit.SSIVar> result;

    //Block to update result with.
    private BasicBlock block;

    DefUseBlocksVisitor(List<AnalysisUnit.SSIVar> result, BasicBlock block) {
        this.result = result;
        this.block = block;
    }

    @Override
    public final void visitWrite(int variable, int version, CPPPsiElement element) {
        // Variable numbers beyond the end of result are skipped instead of failing with an index
        // error.
        if (variable >= result.size()) {
            return;
        }
        AnalysisUnit.SSIVar defVar = result.get(variable);
        // Records this block as a place where the variable is written.
        defVar.defBlocks.add(block);
    }

    @Override
    public final void visitRead(int variable, int version, CPPPsiElement element) {
        if (variable >= result.size()) {
            return;
        }
        AnalysisUnit.SSIVar useVar = result.get(variable);
        // Records this block as a place where the variable is read.
        useVar.useBlocks.add(block);
    }
}
