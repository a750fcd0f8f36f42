/*
 * Tracks, per thread, the functions whose return type is being deduced. For a function already on
 * that thread's stack it returns null instead of running the deducer, which cuts off self or
 * mutual recursion.
 */
package com.huawei.ideacpp.utils;

import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.openapi.util.Computable;

import java.util.ArrayDeque;
import java.util.Deque;

public class ReturnTypeDeductionRecursionGuard {
    private static ThreadLocal<Deque<FunctionishDefinition>> activeDeductions =
            ThreadLocal.withInitial(ArrayDeque::new);

    public static CPPType deduceReturnType(FunctionishDefinition function, Computable<CPPType> deducer) {
        Deque<FunctionishDefinition> active = activeDeductions.get();
        if (active.contains(function)) {
            // Bail out, or else we may get stuck in an infinite recursion loop
            return null;
        }
        try {
            active.push(function);
            return deducer.compute();
        } finally {
            // Each push is paired with a pop in finally, so the popped element must be this call's
            // function.
            if (active.pop() != function) {
                throw new RuntimeException("Return type deduction stack out of sync");
            }
        }
    }
}
