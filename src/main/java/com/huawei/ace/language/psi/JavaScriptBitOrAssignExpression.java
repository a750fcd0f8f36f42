package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript bit or assign expression.
 */
public interface JavaScriptBitOrAssignExpression extends JavaScriptExpression {
}
