package com.huawei.ideacpp.ir;

import java.util.function.BiConsumer;

/**
 * Splits one version of a variable into a new version for each reachable successor of a block,
 * in the order of BasicBlock.getReachableSuccessors, so that what a branch learns can differ per
 * successor.
 */
public class RhoFunction {
    private final int in;
    private final int[] outs;

    RhoFunction(int in, int[] outs) {
        this.in = in;
        this.outs = outs;
    }

    public int getIn() {
        return in;
    }

    public int[] getOuts() {
        return outs;
    }

    public int getInVariable() {
        return in & 0xFFFF;
    }

    public int getInVersion() {
        return in >> 16;
    }

    public void forEachArgument(BiConsumer<Integer, Integer> consumer) {
        for (int out : outs) {
            consumer.accept(out & 0xFFFF, out >> 16);
        }
    }
}
