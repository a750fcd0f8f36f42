package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript bit xor assign expression.
 */
public interface JavaScriptBitXorAssignExpression extends JavaScriptExpression {
}
