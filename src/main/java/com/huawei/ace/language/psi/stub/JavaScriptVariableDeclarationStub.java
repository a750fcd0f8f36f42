package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for a variable declaration without parsing the file.
 */
public interface JavaScriptVariableDeclarationStub extends StubElement<JavaScriptVariableDeclaration> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
