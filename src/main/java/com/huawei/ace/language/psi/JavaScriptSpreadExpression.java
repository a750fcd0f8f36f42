package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript spread expression.
 */
public interface JavaScriptSpreadExpression extends JavaScriptExpression {
}
