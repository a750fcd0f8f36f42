// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.context;

/** Tells whether a name is already taken by a variable at the completion position. */
@FunctionalInterface
public interface IVisibleVariablesProvider {
    boolean isTaken(String name);
}
