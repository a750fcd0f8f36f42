package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript or expression.
 */
public interface JavaScriptOrExpression extends JavaScriptExpression {
}
