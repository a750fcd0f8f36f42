// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.context;

/** What is known about a variable being null at the completion position. */
public enum Nullity {
    NULL,
    NOTNULL,
    UNKNOWN
}
