// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Computable;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface Application extends ComponentManager {
    void runReadAction(Runnable action);

    <T> T runReadAction(Computable<T> computation);

    void runWriteAction(Runnable action);

    <T> T runWriteAction(Computable<T> computation);

    void invokeLater(Runnable runnable);

    void invokeLater(Runnable runnable, ModalityState state);

    void invokeAndWait(Runnable runnable);

    void invokeAndWait(Runnable runnable, ModalityState state);

    Future<?> executeOnPooledThread(Runnable action);

    <T> Future<T> executeOnPooledThread(Callable<T> action);

    boolean isDispatchThread();

    boolean isUnitTestMode();

    boolean isHeadlessEnvironment();

    boolean isReadAccessAllowed();

    void assertReadAccessAllowed();

    boolean isDisposeInProgress();

    void exit();

    /**
     * In this stub any() gives the same object as NON_MODAL, so this state is no different from
     * the non-modal one.
     */
    default ModalityState getAnyModalityState() {
        return ModalityState.any();
    }
}
