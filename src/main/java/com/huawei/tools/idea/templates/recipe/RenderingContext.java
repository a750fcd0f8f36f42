/*
 * Carries the state of one template rendering: the template, optional project, parameter values
 * and the dry-run and show-errors flags, all fixed by the nested Builder. Three lists that start
 * empty (written files, files to open, warnings) are returned live, so rendering code adds to them
 * while it runs and the caller reads them once it finishes.
 */
package com.huawei.tools.idea.templates.recipe;

import com.huawei.tools.idea.templates.Template;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One rendering of a template: its values, whether it may write, and what it made.
 */
public final class RenderingContext {
    @NotNull
    private final Template myTemplate;

    @Nullable
    private final Project myProject;

    /**
     * This is the builder's own map rather than a copy, so a withParams call on the same builder
     * after build() also changes this context's values.
     */
    @NotNull
    private final Map<String, Object> myParams;

    private final boolean myDryRun;

    private final boolean myShowErrors;

    /**
     * Returned directly by getTargetFiles, so it grows as the rendering records each file.
     */
    private final List<File> myTargetFiles = new ArrayList<>();

    private final List<File> myFilesToOpen = new ArrayList<>();

    /**
     * Filled in by the rendering code through getWarnings.
     */
    private final List<String> myWarnings = new ArrayList<>();

    private RenderingContext(Builder builder) {
        myTemplate = builder.myTemplate;
        myProject = builder.myProject;
        myParams = builder.myParams;
        myDryRun = builder.myDryRun;
        myShowErrors = builder.myShowErrors;
    }

    @NotNull
    public Template getTemplate() {
        return myTemplate;
    }

    @Nullable
    public Project getProject() {
        return myProject;
    }

    @NotNull
    public Map<String, Object> getParams() {
        return myParams;
    }

    /**
     * A dry run works out and checks the files but writes none.
     */
    public boolean isDryRun() {
        return myDryRun;
    }

    public boolean showErrors() {
        return myShowErrors;
    }

    /**
     * The files the rendering wrote, or would write in a dry run.
     */
    @NotNull
    public List<File> getTargetFiles() {
        return myTargetFiles;
    }

    @NotNull
    public List<File> getFilesToOpen() {
        return myFilesToOpen;
    }

    /**
     * What went wrong; the rendering goes on past each.
     */
    @NotNull
    public List<String> getWarnings() {
        return myWarnings;
    }

    /**
     * Sets up a rendering.
     */
    public static final class Builder {
        private final Template myTemplate;

        private final Project myProject;

        /**
         * withParams merges into this map, so when the same key is given twice, the later call's
         * value wins.
         */
        private final Map<String, Object> myParams = new HashMap<>();

        private boolean myDryRun;

        private boolean myShowErrors;

        /**
         * Private, so a context can only be started through newContext.
         */
        private Builder(@NotNull Template template, @Nullable Project project) {
            myTemplate = template;
            myProject = project;
        }

        @NotNull
        public static Builder newContext(@NotNull Template template, @Nullable Project project) {
            return new Builder(template, project);
        }

        @NotNull
        public Builder withDryRun(boolean dryRun) {
            // Both flags default to false when their setters are never called.
            myDryRun = dryRun;
            return this;
        }

        @NotNull
        public Builder withShowErrors(boolean showErrors) {
            myShowErrors = showErrors;
            return this;
        }

        @NotNull
        public Builder withParams(@NotNull Map<String, Object> params) {
            myParams.putAll(params);
            return this;
        }

        @NotNull
        public RenderingContext build() {
            // Each build creates a new context with empty output lists but shares the builder's
            // parameter map.
            return new RenderingContext(this);
        }
    }
}
