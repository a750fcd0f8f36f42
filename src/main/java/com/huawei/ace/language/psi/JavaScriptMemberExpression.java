package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript member expression.
 */
public interface JavaScriptMemberExpression extends JavaScriptExpression {
}
