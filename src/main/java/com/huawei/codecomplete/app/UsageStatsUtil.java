/*
 * One shared instance holds the reporter and the last query duration, both set from outside. They
 * are volatile so that listener threads see the latest values. addListeners hooks a selection
 * listener onto each new completion list, and report reads both values when an item is chosen.
 * Nothing is reported until a reporter has been set.
 */
package com.huawei.codecomplete.app;

import com.huawei.codecomplete.contributors.JavaAssistContributor;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupEvent;
import com.intellij.codeInsight.lookup.LookupListener;
import com.intellij.codeInsight.lookup.LookupManagerListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Reports each item chosen from a completion list: its index in the list, whether the assistant suggested it, and how
 * long the assistant's last query took.
 */
public class UsageStatsUtil {
    private static final UsageStatsUtil INSTANCE = new UsageStatsUtil();

    private volatile IUsageStatsReporter usageStatsReporter;
    private volatile long lastTimeout;

    public static UsageStatsUtil getInstance() {
        return INSTANCE;
    }

    public void setUsageStatsReporter(IUsageStatsReporter usageStatsReporter) {
        this.usageStatsReporter = usageStatsReporter;
    }

    public void setLastTimeout(long lastTimeout) {
        this.lastTimeout = lastTimeout;
    }

    /**
     * Follows the completion lists opened in the project until the parent is disposed.
     */
    public void addListeners(@NotNull Project project, @NotNull Disposable parent) {
        project.getMessageBus().connect(parent).subscribe(LookupManagerListener.TOPIC, (oldLookup, newLookup) -> {
            // newLookup is null when a list closes, so only lists that open get a listener.
            if (newLookup != null) {
                newLookup.addLookupListener(new LookupListener() {
                    @Override
                    public void itemSelected(@NotNull LookupEvent event) {
                        report(event.getLookup(), event.getItem());
                    }
                });
            }
        });
    }

    void report(Lookup lookup, LookupElement item) {
        // Reading the volatile field once makes the null check and the call use the same reporter,
        // even if it is replaced meanwhile.
        IUsageStatsReporter reporter = usageStatsReporter;
        if (reporter == null || item == null) {
            return;
        }
        // Any non-null value under SUGGESTION_KEY marks the assistant's item.
        boolean ourSuggestion = item.getUserData(JavaAssistContributor.SUGGESTION_KEY) != null;
        // indexOf gives -1 for an item no longer in the list, which is clamped to 0. The duration
        // is whatever value was last set.
        reporter.reportUsageStatsItem(Math.max(0, lookup.getItems().indexOf(item)), ourSuggestion, lastTimeout);
    }
}
