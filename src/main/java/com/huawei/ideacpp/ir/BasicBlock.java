/*
 * Node of an analysis unit's control flow graph that covers an inclusive range of instruction
 * indices held by the AnalysisUnit. Package code links blocks with addSuccessor, records dominance
 * and post-dominance children and frontiers, and attaches phi functions that run at block entry
 * and rho functions that run at exit. It also stamps the reverse post order indices. Visitors then
 * walk phis, instructions and rhos in that order. Neighbour queries return arrays sorted by block
 * id and cached between calls.
 */
package com.huawei.ideacpp.ir;

import com.huawei.ideacpp.psi.CPPPsiElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * A part of a control flow graph that has only one entry point,
 * one exit point, and does not contain conditional branches.
 */
public class BasicBlock {
    //Keep a reference to the containing analysis unit.
    private final AnalysisUnit analysisUnit;

    //Index of this block.
    private final int blockId;

    //Phi functions associated with this block.
    private final List<PhiFunction> phiFunctions = new ArrayList<PhiFunction>();

    //Rho functions associated with this block.
    private final List<RhoFunction> rhoFunctions = new ArrayList<RhoFunction>();

    //Index of the first instruction of this block in the graph.
    private final int firstInstructionIndex;

    //Index of the last instruction of this block in the graph.
    private final int lastInstructionIndex;

    //Next block found contiguously.
    private BasicBlock linearNext;

    //Successor set.
    private final Set<BasicBlock> successorSet = new HashSet<BasicBlock>();

    //Predecessor set.
    private final Set<BasicBlock> predecessorSet = new HashSet<BasicBlock>();

    //Dominance children set.
    private final Set<BasicBlock> dominanceChildSet = new HashSet<BasicBlock>();

    //Dominance frontier set.
    private final Set<BasicBlock> dominanceFrontierSet = new HashSet<BasicBlock>();

    //Post dominance children set.
    private final Set<BasicBlock> postDominanceChildSet = new HashSet<BasicBlock>();

    //Post dominance frontier set.
    private final Set<BasicBlock> postDominanceFrontierSet = new HashSet<BasicBlock>();

    //Cached predecessor array.
    private BasicBlock[] predecessorArray;

    //Cached reachable predecessor array.
    private BasicBlock[] reachablePredecessorArray;

    //Cached reachable successor array.
    private BasicBlock[] reachableSuccessorArray;

    //Cached successor array.
    private BasicBlock[] successorArray;

    //Cached dominance children array.
    private BasicBlock[] dominanceChildArray;

    //Cached post dominance children array.
    private BasicBlock[] postDominanceChildArray;

    //Index in reverse post order.
    private int reversePostOrderIndex = -1;

    //Index in converse reverse post order.
    private int converseReversePostOrderIndex = -1;

    //Static array used for creating empty block array.
    public static final BasicBlock[] EMPTY = new BasicBlock[0];

    /**
     * A negative firstInstructionIndex marks a block with no instructions; accept,
     * forEachInstruction and visitLastInstruction then skip the instruction range.
     */
    public BasicBlock(AnalysisUnit analysisUnit, int blockId, int firstInstructionIndex, int lastInstructionIndex) {
        this.analysisUnit = analysisUnit;
        this.blockId = blockId;
        this.firstInstructionIndex = firstInstructionIndex;
        this.lastInstructionIndex = lastInstructionIndex;
    }

    public int getId() {
        return blockId;
    }

    int getFirstInstructionIndex(){
        return firstInstructionIndex;
    }

    int getLastInstructionIndex(){
        return lastInstructionIndex;
    }

    public BasicBlock getLinearNext() {
        return linearNext;
    }

    void setLinearNext(BasicBlock linearNext) {
        this.linearNext = linearNext;
    }

    /**
     * Phis come first and rhos last, matching their places at block entry and exit, so the visitor
     * sees merged values before any instruction in the block.
     */
    public final void accept(Visitor v){
        for (PhiFunction phi : phiFunctions) {
            v.visitPhi(phi.getOut(), phi.getIns());
        }
        if(firstInstructionIndex >= 0){
            analysisUnit.visitInstructions(v, firstInstructionIndex, lastInstructionIndex);
        }
        for (RhoFunction rho : rhoFunctions) {
            v.visitRho(rho.getOuts(), rho.getIn());
        }
    }

    public final void forEachInstruction(Consumer<CPPPsiElement> v) {
        if(firstInstructionIndex >= 0) {
            analysisUnit.forEachElement(v, firstInstructionIndex, lastInstructionIndex);
        }
    }

    /**
     * Passing lastInstructionIndex as both bounds visits exactly one instruction, which shows that
     * the range given to visitInstructions is inclusive.
     */
    public final void visitLastInstruction(Visitor v){
        if(firstInstructionIndex >= 0){
            analysisUnit.visitInstructions(v, lastInstructionIndex, lastInstructionIndex);
        }
    }

    /**
     * Convenience overload that always includes the reads and writes of phi and rho functions.
     */
    public final void visitReadWrites(VariableReadWriteVisitor v, boolean includeTemporaries){
        visitReadWrites(v, includeTemporaries, true);
    }

    /**
     * Each merge-function operand packs the variable number in its low 16 bits and the version
     * above them, so 0x30002 reports variable 2, version 3. These operands have no PSI element,
     * hence the null. A phi's inputs are reported as reads before its output write, and a rho's
     * input read comes before its output writes.
     */
    public final void visitReadWrites(VariableReadWriteVisitor v, boolean includeTemporaries, boolean includeMergeFunctions){
        if(includeMergeFunctions) {
            for (PhiFunction phi : phiFunctions) {
                for (int arg : phi.getIns()) {
                    v.visitRead(arg & 0xFFFF, arg >> 16, null);
                }
                v.visitWrite(phi.getOut() & 0xFFFF, phi.getOut() >> 16, null);
            }
        }
        analysisUnit.visitReadWrites(v, firstInstructionIndex, lastInstructionIndex, includeTemporaries);
        if(includeMergeFunctions) {
            for (RhoFunction rho : rhoFunctions) {
                v.visitRead(rho.getIn() & 0xFFFF, rho.getIn() >> 16, null);
                for (int out : rho.getOuts()) {
                    v.visitWrite(out & 0xFFFF, out >> 16, null);
                }
            }
        }
    }

    /**
     * The predecessor link is added only when the successor is new. Repeated edges therefore leave
     * both sets unchanged, and the two sides stay mirrored.
     */
    final void addSuccessor(BasicBlock successor) {
        if(successorSet.add(successor)){
            successor.predecessorSet.add(this);
        }
    }

    final void addDominanceChild(BasicBlock bb) {
        dominanceChildSet.add(bb);
    }

    final void addDominanceFrontier(BasicBlock bb) {
        dominanceFrontierSet.add(bb);
    }

    public final void addPostDominanceChild(BasicBlock bb) {
        postDominanceChildSet.add(bb);
    }

    final void addPostDominanceFrontier(BasicBlock bb) {
        postDominanceFrontierSet.add(bb);
    }

    final void addPhiFunction(PhiFunction phi) {
        phiFunctions.add(phi);
    }

    final void addRhoFunction(RhoFunction rho) {
        rhoFunctions.add(rho);
    }

    /**
     * The cached array is rebuilt from the set whenever their sizes differ, so an edge added after
     * a call shows up on the next call. Every caller gets the same array instance.
     */
    public BasicBlock[] getSuccessors() {
        if (successorArray == null || successorArray.length != successorSet.size()) {
            successorArray = toBlockArray(successorSet);
        }
        return successorArray;
    }

    public BasicBlock[] getPredecessors() {
        if (predecessorArray == null || predecessorArray.length != predecessorSet.size()) {
            predecessorArray = toBlockArray(predecessorSet);
        }
        return predecessorArray;
    }

    /**
     * Keeps predecessors whose reverse post order index has been set. The result is computed on
     * the first call and then kept, so it reflects reachability at that moment.
     */
    public BasicBlock[] getReachablePredecessors() {
        if(reachablePredecessorArray == null) {
            List<BasicBlock> bbList = new ArrayList<>();
            for (BasicBlock bb : getPredecessors()) {
                if (bb.isReachable()) {
                    bbList.add(bb);
                }
            }
            reachablePredecessorArray = bbList.toArray(EMPTY);
        }
        return reachablePredecessorArray;
    }

    /**
     * Keeps successors that have a converse reverse post order index. Like the predecessor
     * variant, it is computed once and then reused.
     */
    public BasicBlock[] getReachableSuccessors() {
        if(reachableSuccessorArray == null) {
            List<BasicBlock> bbList = new ArrayList<>();
            for (BasicBlock bb : getSuccessors()) {
                if (bb.isConverseReachable()) {
                    bbList.add(bb);
                }
            }
            reachableSuccessorArray = bbList.toArray(EMPTY);
        }
        return reachableSuccessorArray;
    }

    public BasicBlock[] getDominanceChildren() {
        if (dominanceChildArray == null || dominanceChildArray.length != dominanceChildSet.size()) {
            dominanceChildArray = toBlockArray(dominanceChildSet);
        }
        return dominanceChildArray;
    }

    public BasicBlock[] getPostDominanceChildren() {
        if(postDominanceChildArray == null || postDominanceChildArray.length != postDominanceChildSet.size()){
            postDominanceChildArray = toBlockArray(postDominanceChildSet);
        }
        return postDominanceChildArray;
    }

    /**
     * Sorting by id gives a fixed order, since HashSet iteration order is not defined.
     */
    private static BasicBlock[] toBlockArray(Set<BasicBlock> bbSet){
        BasicBlock[] bbArray = bbSet.toArray(EMPTY);
        Arrays.sort(bbArray, Comparator.comparing(BasicBlock::getId));
        return bbArray;
    }

    /**
     * Frontier arrays are built afresh on each call and are left unsorted.
     */
    public BasicBlock[] getDominanceFrontier() {
        return dominanceFrontierSet.toArray(EMPTY);
    }

    public BasicBlock[] getPostDominanceFrontier() {
        return postDominanceFrontierSet.toArray(EMPTY);
    }

    /**
     * Returns the live list, so additions made through it change what accept and visitReadWrites
     * see.
     */
    public List<PhiFunction> getPhiFunctions() {
        return phiFunctions;
    }

    public List<RhoFunction> getRhoFunctions() {
        return rhoFunctions;
    }

    void setReversePostOrderIndex(int reversePostOrderIndex) {
        this.reversePostOrderIndex = reversePostOrderIndex;
    }

    void setConverseReversePostOrderIndex(int converseReversePostOrderIndex) {
        this.converseReversePostOrderIndex = converseReversePostOrderIndex;
    }

    public int getReversePostOrderIndex() {
        return reversePostOrderIndex;
    }

    public int getConverseReversePostOrderIndex() {
        return converseReversePostOrderIndex;
    }

    /**
     * Both order indices start at -1, so a block counts as reachable only after a non-negative
     * index has been set for it.
     */
    public boolean isReachable(){
        return reversePostOrderIndex >= 0;
    }

    public boolean isConverseReachable(){
        return converseReversePostOrderIndex >= 0;
    }
}
