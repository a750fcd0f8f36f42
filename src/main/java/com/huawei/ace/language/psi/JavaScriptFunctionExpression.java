package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptFunctionExpressionStub;
import com.intellij.psi.StubBasedPsiElement;

/**
 * PSI of a JavaScript function expression.
 */
public interface JavaScriptFunctionExpression extends JavaScriptExpression, JavaScriptNamedElement, StubBasedPsiElement<JavaScriptFunctionExpressionStub> {
}
