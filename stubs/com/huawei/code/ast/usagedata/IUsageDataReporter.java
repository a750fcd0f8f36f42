// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.ast.usagedata;

/** Where the engine's usage records and errors go. */
public interface IUsageDataReporter {
    void reportInfo(String message);

    void reportError(String message);

    void reportError(Throwable error, String message);

    void reportApply(String query, String suggestion);
}
