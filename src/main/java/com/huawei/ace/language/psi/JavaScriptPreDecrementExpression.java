package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript pre decrement expression.
 */
public interface JavaScriptPreDecrementExpression extends JavaScriptExpression {
}
