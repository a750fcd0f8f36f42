package com.huawei.tools.idea.hvdmanager.utils;

import com.huawei.utils.HvdBundle;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A response task for HVD operation
 */
public abstract class ResponseTask implements Runnable {
    private static final Logger LOG = Logger.getInstance(ResponseTask.class);
    private final String myHvdName;
    private final TaskMode myTaskMode;
    /**
     * The interval is in nanoseconds: 3 minutes is 180,000,000,000 ns.
     */
    private long myTimeoutInterval = TimeUnit.MINUTES.toNanos(3); // default 3 minutes
    private final long taskBeginTime;
    private boolean myCancelStatus = false;

    /**
     * ResponseTask instance
     *
     * @param hvdName  HVD name, e.g. Emulator
     * @param taskMode Task mode
     */
    public ResponseTask(String hvdName, TaskMode taskMode) {
        myHvdName = hvdName;
        myTaskMode = taskMode;
        // The deadline counts from construction, not from when run starts.
        taskBeginTime = System.nanoTime();
    }

    /**
     * HVD name
     *
     * @return HVD name
     */
    public String getHvdName() {
        return myHvdName;
    }

    /**
     * Task mode
     *
     * @return TaskMode
     */
    public TaskMode getTaskMode() {
        return myTaskMode;
    }

    /**
     * Set timeout interval
     *
     * @param timeoutInterval nanoseconds
     */
    public void setTimeoutInterval(long timeoutInterval) {
        // Takes nanoseconds, measured from construction. A smaller value can make the next
        // checkTimeout fire at once.
        myTimeoutInterval = timeoutInterval;
    }

    /**
     * Check whether the task is timeout, if timeout, notify the user
     *
     * @return true if the task is timeout
     */
    public boolean checkTimeout() {
        long currentTime = System.nanoTime();
        // Elapsed time is the difference of two nanoTime readings. The timeout fires only when it
        // is strictly greater than the interval.
        if (currentTime - taskBeginTime > myTimeoutInterval) {
            // Each call past the deadline shows another notification and returns true again.
            notificationTimeoutError();
            setCancel();
            return true;
        }
        return false;
    }

    /**
     * Check cancel status
     *
     * @return true if the task is canceled(it may be timeout)
     */
    public boolean isCancel() {
        return myCancelStatus;
    }

    /**
     * Set task cancel status to true
     */
    public void setCancel() {
        // The flag never goes back to false.
        myCancelStatus = true;
    }

    /**
     * A enum class used to define mode for a task
     */
    public enum TaskMode {
        /**
         * create HVD
         */
        CREATE("create"),
        /**
         * modify HVD
         */
        CHANGE("change"),
        /**
         * Delete HVD
         */
        DELETE("delete"),
        /**
         * Launch HVD
         */
        LAUNCH("launch"),
        /**
         * Release HVD
         */
        RELEASE("release");

        private String myOperation;

        TaskMode(String operation) {
            myOperation = operation;
        }

        @Override
        public String toString() {
            // The lowercase operation word is what appears in the timeout message.
            return myOperation;
        }
    }

    private void notificationTimeoutError() {
        // The bundle message gets the task mode first, then the HVD name.
        String info = String.format(Locale.ENGLISH, HvdBundle.message("hvd.operation.task.timeout.error"), myTaskMode
            .toString(), myHvdName);
        LOG.warn(info);
        Notification notification = new Notification("hdm", "local emulator",
            info, NotificationType.ERROR);
        Notifications.Bus.notify(notification);
    }
}
