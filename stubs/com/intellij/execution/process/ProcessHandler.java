// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Keeps the listeners and the started/terminated state of a process; subclasses stop or detach the process itself. */
public abstract class ProcessHandler extends UserDataHolderBase {
    private final List<ProcessListener> listeners = new CopyOnWriteArrayList<>();
    private final CountDownLatch terminated = new CountDownLatch(1);
    private volatile boolean startNotified;
    private volatile boolean terminating;
    private volatile boolean isTerminated;
    private volatile Integer exitCode;

    protected abstract void destroyProcessImpl();

    protected abstract void detachProcessImpl();

    public abstract boolean detachIsDefault();

    public abstract OutputStream getProcessInput();

    public void addProcessListener(ProcessListener listener) {
        listeners.add(listener);
    }

    public void removeProcessListener(ProcessListener listener) {
        listeners.remove(listener);
    }

    public void startNotify() {
        startNotified = true;
        ProcessEvent event = new ProcessEvent(this);
        for (ProcessListener listener : listeners) {
            listener.startNotified(event);
        }
    }

    public boolean isStartNotified() {
        return startNotified;
    }

    public void notifyTextAvailable(String text, Key outputType) {
        ProcessEvent event = new ProcessEvent(this, text);
        for (ProcessListener listener : listeners) {
            listener.onTextAvailable(event, outputType);
        }
    }

    public void destroyProcess() {
        if (isTerminated || terminating) {
            return;
        }
        terminating = true;
        for (ProcessListener listener : listeners) {
            listener.processWillTerminate(new ProcessEvent(this), true);
        }
        destroyProcessImpl();
    }

    public void detachProcess() {
        if (isTerminated || terminating) {
            return;
        }
        terminating = true;
        for (ProcessListener listener : listeners) {
            listener.processWillTerminate(new ProcessEvent(this), false);
        }
        detachProcessImpl();
    }

    protected void notifyProcessTerminated(int exitCode) {
        finish(exitCode);
    }

    protected void notifyProcessDetached() {
        finish(0);
    }

    /**
     * Termination is reported at once, even before startNotify, while the IDE's handler holds it
     * back until the start has been notified, so its listeners always see the start first.
     */
    private void finish(int code) {
        if (isTerminated) {
            return;
        }
        exitCode = code;
        isTerminated = true;
        terminating = false;
        ProcessEvent event = new ProcessEvent(this, null, code);
        for (ProcessListener listener : listeners) {
            listener.processTerminated(event);
        }
        terminated.countDown();
    }

    public boolean isProcessTerminated() {
        return isTerminated;
    }

    public boolean isProcessTerminating() {
        return terminating;
    }

    public Integer getExitCode() {
        return exitCode;
    }

    public boolean waitFor() {
        try {
            terminated.await();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public boolean waitFor(long timeoutInMilliseconds) {
        try {
            return terminated.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
