// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
    protected final Project myProject;

    protected String myTitle;

    /**
     * The canBeCancelled argument is dropped in this stub, unlike IntelliJ, where the task keeps
     * it and isCancellable reports it.
     */
    public Task(Project project, String title, boolean canBeCancelled) {
        myProject = project;
        myTitle = title;
    }

    public abstract void run(ProgressIndicator indicator);

    public void onSuccess() {
    }

    public void onCancel() {
    }

    /**
     * Errors that are not Exceptions are dropped silently here; IntelliJ's Task logs the error it
     * is given.
     */
    public void onThrowable(Throwable error) {
        if (error instanceof Exception) {
            onError((Exception) error);
        }
    }

    public void onError(Exception error) {
    }

    public void onFinished() {
    }

    public String getTitle() {
        return myTitle;
    }

    public Project getProject() {
        return myProject;
    }

    public Task setTitle(String title) {
        myTitle = title;
        return this;
    }

    public void queue() {
        ProgressManager.getInstance().run(this);
    }

    public abstract static class Backgroundable extends Task {
        private final PerformInBackgroundOption myBackgroundOption;

        public Backgroundable(Project project, String title) {
            this(project, title, true);
        }

        public Backgroundable(Project project, String title, boolean canBeCancelled) {
            this(project, title, canBeCancelled, PerformInBackgroundOption.ALWAYS_BACKGROUND);
        }

        public Backgroundable(Project project, String title, boolean canBeCancelled,
            PerformInBackgroundOption backgroundOption) {
            super(project, title, canBeCancelled);
            myBackgroundOption = backgroundOption;
        }

        public boolean shouldStartInBackground() {
            return myBackgroundOption == null || myBackgroundOption.shouldStartInBackground();
        }
    }

    public abstract static class Modal extends Task {
        public Modal(Project project, String title, boolean canBeCancelled) {
            super(project, title, canBeCancelled);
        }
    }
}
