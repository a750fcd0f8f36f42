// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.diagnostic.logging;

import com.intellij.openapi.util.Key;

import java.util.List;

/** Decides for each line of a log whether it shows, and with which content type. */
public abstract class LogFilterModel {
    private String customFilter;

    public void updateCustomFilter(String filter) {
        customFilter = filter;
    }

    public String getCustomFilter() {
        return customFilter;
    }

    public abstract void addFilterListener(LogFilterListener listener);

    public abstract void removeFilterListener(LogFilterListener listener);

    public abstract List<? extends LogFilter> getLogFilters();

    public abstract boolean isFilterSelected(LogFilter filter);

    public abstract void selectFilter(LogFilter filter);

    public abstract MyProcessingResult processLine(String line);

    /** A line's content type, whether it shows, and a prefix to print before it. */
    public static class MyProcessingResult {
        private final Key key;

        private final boolean applicable;

        private final String messagePrefix;

        public MyProcessingResult(Key key, boolean applicable, String messagePrefix) {
            this.key = key;
            this.applicable = applicable;
            this.messagePrefix = messagePrefix;
        }

        public Key getKey() {
            return key;
        }

        public boolean isApplicable() {
            return applicable;
        }

        public String getMessagePrefix() {
            return messagePrefix;
        }
    }
}
