package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.JavaScriptIdentifierNameStub;
import com.intellij.psi.StubBasedPsiElement;

/**
 * PSI of a JavaScript identifier name.
 */
public interface JavaScriptIdentifierName extends JavaScriptNamedElement, StubBasedPsiElement<JavaScriptIdentifierNameStub> {
}
