// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.ast.usagedata;

/** Holds the reporter the plug-in sets; until one is set nothing is reported. */
public final class UsageDataService {
    private static final UsageDataService INSTANCE = new UsageDataService();

    private volatile IUsageDataReporter usageDataReporter;

    private UsageDataService() {
    }

    public static UsageDataService getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return usageDataReporter != null;
    }

    public IUsageDataReporter getUsageDataReporter() {
        return usageDataReporter;
    }

    public void setUsageDataReporter(IUsageDataReporter usageDataReporter) {
        this.usageDataReporter = usageDataReporter;
    }

    /** Reports an error to the reporter, when one is set. */
    public static void reportError(Throwable error) {
        IUsageDataReporter reporter = INSTANCE.usageDataReporter;
        if (reporter != null) {
            reporter.reportError(error, String.valueOf(error.getMessage()));
        }
    }
}
