// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.externalSystem.service.internal.ExternalSystemProcessingManager;
import com.intellij.openapi.util.Computable;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import javax.swing.SwingUtilities;

/** The stand-in application: read and write actions run at once; EDT work goes to the Swing event queue. */
public class ApplicationImpl extends ComponentManagerImpl implements ApplicationEx {
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ApplicationImpl pooled thread");
        thread.setDaemon(true);
        return thread;
    });

    /** The host's own services that the plug-in asks the application for. */
    public ApplicationImpl() {
        super(null);
        registerService(ExternalSystemProcessingManager.class.getName(), ExternalSystemProcessingManager.class.getName());
    }

    @Override
    public void runReadAction(Runnable action) {
        action.run();
    }

    @Override
    public <T> T runReadAction(Computable<T> computation) {
        return computation.compute();
    }

    @Override
    public void runWriteAction(Runnable action) {
        // Runs at once on any thread and takes no lock, unlike the IDE, which requires the event
        // thread and holds the write lock.
        action.run();
    }

    @Override
    public <T> T runWriteAction(Computable<T> computation) {
        return computation.compute();
    }

    @Override
    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void invokeLater(Runnable runnable, ModalityState state) {
        // The modality state is ignored; the IDE would hold the runnable back while a more modal
        // dialog is open.
        SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void invokeAndWait(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        }
    }

    @Override
    public void invokeAndWait(Runnable runnable, ModalityState state) {
        invokeAndWait(runnable);
    }

    @Override
    public Future<?> executeOnPooledThread(Runnable action) {
        return pool.submit(action);
    }

    @Override
    public <T> Future<T> executeOnPooledThread(Callable<T> action) {
        return pool.submit(action);
    }

    @Override
    public boolean isDispatchThread() {
        return SwingUtilities.isEventDispatchThread();
    }

    @Override
    public boolean isUnitTestMode() {
        return Boolean.getBoolean("idea.is.unit.test");
    }

    @Override
    public boolean isHeadlessEnvironment() {
        return GraphicsEnvironment.isHeadless();
    }

    @Override
    public boolean isReadAccessAllowed() {
        // Always true, unlike the IDE, where it is false off the event thread outside a read
        // action.
        return true;
    }

    @Override
    public void assertReadAccessAllowed() {
    }

    @Override
    public boolean isDisposeInProgress() {
        return isDisposed();
    }

    @Override
    public void exit() {
        System.out.println("[host] application exit requested");
        dispose();
    }

    public void exit(boolean force, boolean exitConfirmed, boolean restart) {
        exit();
    }
}
