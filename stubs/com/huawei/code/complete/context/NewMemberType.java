// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.context;

/** The kind of class member whose name is being typed. */
public enum NewMemberType {
    FIELD,
    METHOD,
    UNKNOWN
}
