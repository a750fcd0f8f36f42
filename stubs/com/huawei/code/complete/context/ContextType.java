// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.context;

/** Where in the code a completion is asked for. */
public enum ContextType {
    IS_IN_RETURN,
    IS_IN_THROW,
    IS_IN_THROWS,
    IS_AS_RIGHT_SIDE_OF_ASSIGN,
    IS_IN_PARAMETERS,
    IS_IN_NESTED_CALL,
    IS_IN_BOOLEAN_CONDITION,
    IS_IN_NEW,
    IS_IN_EXTEND,
    IS_IN_IMPLEMENTS
}
