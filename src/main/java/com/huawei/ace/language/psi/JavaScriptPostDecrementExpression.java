package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript post decrement expression.
 */
public interface JavaScriptPostDecrementExpression extends JavaScriptExpression {
}
