package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript bit and expression.
 */
public interface JavaScriptBitAndExpression extends JavaScriptExpression {
}
