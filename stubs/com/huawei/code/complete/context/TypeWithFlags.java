// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.context;

import com.huawei.code.types.TypeFlags;

/** A type name with the flags of the place it was used. */
public class TypeWithFlags {
    public final String type;
    public final TypeFlags flags;

    public TypeWithFlags(String type, TypeFlags flags) {
        this.type = type;
        this.flags = flags;
    }
}
