package com.huawei.ideacpp.ir;

import java.util.function.BiConsumer;

/**
 * Merges the versions of one variable that reach a block from its reachable predecessors, in the
 * order of BasicBlock.getReachablePredecessors. Operands pack the variable in the low 16 bits and
 * the version above them.
 */
public class PhiFunction {
    private final int out;
    private final int[] ins;
    private final boolean rhoCompensating;

    PhiFunction(int out, int[] ins, boolean rhoCompensating) {
        this.out = out;
        this.ins = ins;
        this.rhoCompensating = rhoCompensating;
    }

    public int getOut() {
        return out;
    }

    public int[] getIns() {
        return ins;
    }

    public int getOutVariable() {
        return out & 0xFFFF;
    }

    public int getOutVersion() {
        return out >> 16;
    }

    /**
     * True when the phi only joins the versions a rho function split, with no write in between.
     */
    public boolean isRhoCompensating() {
        return rhoCompensating;
    }

    public void forEachArgument(BiConsumer<Integer, Integer> consumer) {
        for (int in : ins) {
            consumer.accept(in & 0xFFFF, in >> 16);
        }
    }
}
