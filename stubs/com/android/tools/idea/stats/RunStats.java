// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.stats;

import com.android.ddmlib.IDevice;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

/** Times of a run's steps and its outcome; kept, not sent anywhere. */
public class RunStats {
    public static final Key<RunStats> KEY = Key.create("RunStats");

    private final Project project;
    private String executor;
    private String packageName;
    private boolean applyChanges;
    private long startTime;
    private String outcome;

    public RunStats(Project project) {
        this.project = project;
    }

    public static RunStats from(ExecutionEnvironment env) {
        RunStats stats = env.getUserData(KEY);
        if (stats == null) {
            stats = new RunStats(env.getProject());
            env.putUserData(KEY, stats);
        }
        return stats;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void markStateCreated() {
    }

    public void abort() {
        outcome = "ABORT";
    }

    public void success() {
        outcome = "SUCCESS";
    }

    public void fail() {
        outcome = "FAIL";
    }

    public String getOutcome() {
        return outcome;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public void setApplyChanges(boolean applyChanges) {
        this.applyChanges = applyChanges;
    }

    /**
     * This marker and the other begin and end markers below record nothing here, while the host
     * IDE's RunStats notes the time of each step for its usage report.
     */
    public void beginBeforeRunTasks() {
    }

    public void endBeforeRunTasks() {
    }

    public void beginLaunchTasks() {
    }

    public void endLaunchTasks() {
    }

    public void beginWaitForDevice() {
    }

    public void endWaitForDevice(IDevice device) {
    }
}
