// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.progress;

public class EmptyProgressIndicator implements ProgressIndicator {
    private volatile boolean running;

    private volatile boolean canceled;

    private volatile String text;

    private volatile String text2;

    private volatile double fraction;

    private volatile boolean indeterminate = true;

    @Override
    public void start() {
        running = true;
        canceled = false;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Values set here can't be read back, as this ProgressIndicator has no getText or getFraction,
     * which the IDE's has.
     */
    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setText2(String text) {
        this.text2 = text;
    }

    @Override
    public void setFraction(double fraction) {
        this.fraction = fraction;
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }
}
