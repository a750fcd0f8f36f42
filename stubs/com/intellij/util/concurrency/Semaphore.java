// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.concurrency;

/** Counts pending jobs: down adds one, up ends one, waitFor waits until none is pending. */
public class Semaphore {
    private int pending;

    public synchronized void down() {
        pending++;
    }

    public synchronized void up() {
        if (pending > 0) {
            pending--;
        }
        notifyAll();
    }

    public synchronized void waitFor() {
        while (pending > 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
