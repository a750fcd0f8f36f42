package com.huawei.deveco.sdkmanager.ui.task;

/**
 * Background task manager
 *
 */
public class BackgroundTaskManager {
    private BackgroundTask backgroundTask;

    private BackgroundTaskManager() {

    }

    /**
     * The holder class is loaded on the first getInstance call, and the JVM creates INSTANCE only
     * once.
     */
    private static class Holder {
        public static final BackgroundTaskManager INSTANCE = new BackgroundTaskManager();
    }

    /**
     * Get the instance of backgroundTaskManager
     *
     * @return BackgroundTaskManager instance
     */
    public static BackgroundTaskManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Clear task from backgroundTaskManager
     */
    public void clearTask() {
        backgroundTask = null;
    }

    /**
     * Get the value of backgroundTask
     *
     * @return the value of backgroundTask
     */
    public BackgroundTask getBackgroundTask() {
        return backgroundTask;
    }

    /**
     * Set the value of backgroundTask
     *
     * @param backgroundTask the value of backgroundTask
     */
    public void setBackgroundTask(BackgroundTask backgroundTask) {
        this.backgroundTask = backgroundTask;
    }
}
