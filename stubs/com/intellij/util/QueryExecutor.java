// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

public interface QueryExecutor<T, U> {
    /** Hands each result for the parameters to the consumer; false once the consumer stops. */
    boolean execute(U queryParameters, Processor<? super T> consumer);
}
