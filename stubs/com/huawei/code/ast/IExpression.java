// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.ast;

/** An expression of the engine's own syntax tree, built from the editor's PSI. */
public interface IExpression {
}
