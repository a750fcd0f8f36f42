package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript bit or expression.
 */
public interface JavaScriptBitOrExpression extends JavaScriptExpression {
}
