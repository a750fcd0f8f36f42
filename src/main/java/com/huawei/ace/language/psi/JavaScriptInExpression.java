package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript in expression.
 */
public interface JavaScriptInExpression extends JavaScriptExpression {
}
