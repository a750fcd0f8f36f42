package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript bit xor expression.
 */
public interface JavaScriptBitXorExpression extends JavaScriptExpression {
}
