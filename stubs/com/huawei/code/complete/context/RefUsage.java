// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.context;

/** One argument passed to a call: the call's qualifier and name, the argument text, and whether it comes before the position. */
public class RefUsage {
    public final String base;
    public final String name;
    public final String argument;
    public final boolean beforePosition;

    public RefUsage(String base, String name, String argument, boolean beforePosition) {
        this.base = base;
        this.name = name;
        this.argument = argument;
        this.beforePosition = beforePosition;
    }
}
