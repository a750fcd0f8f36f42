/*
 * Lists the four contexts in which variables are evaluated.
 */
package com.huawei.ide.v8.bridge

enum class VariableContext {
    VARIABLES,
    WATCH,
    REPL,
    HOVER
}
