// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
    void start();

    void stop();

    boolean isRunning();

    void cancel();

    boolean isCanceled();

    void setText(String text);

    void setText2(String text);

    void setFraction(double fraction);

    void setIndeterminate(boolean indeterminate);

    default void checkCanceled() {
        if (isCanceled()) {
            throw new ProcessCanceledException();
        }
    }
}
