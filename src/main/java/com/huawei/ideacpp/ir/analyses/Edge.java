/*
 * Holds a directed pair of basic blocks that compares by value, so equal edges collapse when used
 * as set elements or map keys.
 */
package com.huawei.ideacpp.ir.analyses;

import com.huawei.ideacpp.ir.BasicBlock;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class Edge {
    @NotNull
    private final BasicBlock from;
    @NotNull
    private final BasicBlock to;

    public Edge(@NotNull BasicBlock from, @NotNull BasicBlock to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Edge that = (Edge)o;
        // Both endpoints must match in order, so an edge from a to b is not equal to the edge from
        // b to a.
        return from.equals(that.from) && to.equals(that.to);
    }

    @Override
    public int hashCode() {
        return Objects.hash(from, to);
    }

    @NotNull
    public BasicBlock getFrom() {
        return from;
    }

    @NotNull
    public BasicBlock getTo() {
        return to;
    }
}
