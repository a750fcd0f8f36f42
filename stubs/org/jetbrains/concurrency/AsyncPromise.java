// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.concurrency;

import com.intellij.util.Function;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Consumer;

/** A promise that its owner resolves with setResult or fails with setError. */
public class AsyncPromise<T> implements Promise<T> {
    private final CompletableFuture<T> future = new CompletableFuture<>();

    public void setResult(T result) {
        future.complete(result);
    }

    public boolean setError(Throwable error) {
        return future.completeExceptionally(error);
    }

    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public <R> Promise<R> then(Function<? super T, ? extends R> done) {
        AsyncPromise<R> next = new AsyncPromise<>();
        future.whenComplete((result, error) -> {
            if (error != null) {
                next.setError(error);
                return;
            }
            try {
                next.setResult(done.fun(result));
            } catch (RuntimeException e) {
                next.setError(e);
            }
        });
        return next;
    }

    @Override
    public Promise<T> onSuccess(Consumer<? super T> handler) {
        future.whenComplete((result, error) -> {
            if (error == null) {
                handler.accept(result);
            }
        });
        return this;
    }

    @Override
    public Promise<T> onError(Consumer<? super Throwable> rejected) {
        future.whenComplete((result, error) -> {
            if (error != null) {
                rejected.accept(error instanceof CompletionException && error.getCause() != null ? error.getCause() : error);
            }
        });
        return this;
    }
}
