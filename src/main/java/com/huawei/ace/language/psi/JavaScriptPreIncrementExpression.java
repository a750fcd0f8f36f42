package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript pre increment expression.
 */
public interface JavaScriptPreIncrementExpression extends JavaScriptExpression {
}
