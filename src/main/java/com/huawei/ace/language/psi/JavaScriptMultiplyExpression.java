package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript multiply expression.
 */
public interface JavaScriptMultiplyExpression extends JavaScriptExpression {
}
