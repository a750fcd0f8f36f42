package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript post increment expression.
 */
public interface JavaScriptPostIncrementExpression extends JavaScriptExpression {
}
