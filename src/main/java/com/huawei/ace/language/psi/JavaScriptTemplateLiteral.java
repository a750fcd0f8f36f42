package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript template literal.
 */
public interface JavaScriptTemplateLiteral extends JavaScriptExpression {
}
