package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript and expression.
 */
public interface JavaScriptAndExpression extends JavaScriptExpression {
}
