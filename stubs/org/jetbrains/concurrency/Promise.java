// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.concurrency;

import com.intellij.util.Function;

import java.util.function.Consumer;

/** A result that comes later. */
public interface Promise<T> {
    /** A promise of the function's value on this promise's result; an error passes on. */
    <R> Promise<R> then(Function<? super T, ? extends R> done);

    /** Runs the handler with this promise's error, if it fails. */
    Promise<T> onError(Consumer<? super Throwable> rejected);

    /** Runs the handler with this promise's result, if it succeeds. */
    Promise<T> onSuccess(Consumer<? super T> handler);
}
