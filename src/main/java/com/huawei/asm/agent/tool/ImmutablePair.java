package com.huawei.asm.agent.tool;

/**
 * Two values that are set once.
 *
 * @param <L> type of the left value
 * @param <R> type of the right value
 */
public class ImmutablePair<L, R> {
    public final L left;

    public final R right;

    private ImmutablePair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> ImmutablePair<L, R> of(L left, R right) {
        return new ImmutablePair<>(left, right);
    }
}
