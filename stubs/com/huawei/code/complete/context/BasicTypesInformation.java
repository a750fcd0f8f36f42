// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.context;

import com.huawei.code.types.TypeFlags;

import java.util.List;

/** The nearest types, the type used last before the position, and the flags of the position itself. */
public class BasicTypesInformation implements ITypesInformation {
    private final List<TypeWithFlags> nearestTypeRefs;
    private final String previousTypeRef;
    private final TypeFlags positionFlags;

    public BasicTypesInformation(List<TypeWithFlags> nearestTypeRefs, String previousTypeRef, TypeFlags positionFlags) {
        this.nearestTypeRefs = nearestTypeRefs;
        this.previousTypeRef = previousTypeRef;
        this.positionFlags = positionFlags;
    }

    @Override
    public List<TypeWithFlags> getNearestTypeRefs() {
        return nearestTypeRefs;
    }
}
