// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.context;

import java.util.List;

/** The types used near the completion position. */
public interface ITypesInformation {
    List<TypeWithFlags> getNearestTypeRefs();
}
