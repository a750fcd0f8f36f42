// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.context;

import java.util.Map;

/** What is visible at the completion position: references with their types, the enclosing method, nearby types. */
public interface IScope {
    String getResolvedMethodReturnType();

    String getMethodName();

    /** Reference name to canonical type text, in the order they were registered. */
    Map<String, String> getAllReferences();

    ReferenceKind getReferenceKind(String reference);

    ITypesInformation getTypesInformation();

    enum ReferenceKind {
        LOCAL,
        PARAMETER,
        FIELD
    }
}
