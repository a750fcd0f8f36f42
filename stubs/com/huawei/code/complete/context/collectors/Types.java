// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.context.collectors;

/** Rules on type names. */
public final class Types {
    private Types() {
    }

    /** Whether a value of this type can be the result of an expression: anything but void. */
    public static boolean canBeReturned(String type) {
        return type != null && !type.isEmpty() && !"void".equals(type);
    }
}
