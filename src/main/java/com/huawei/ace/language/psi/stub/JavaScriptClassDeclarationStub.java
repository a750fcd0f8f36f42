package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for a class declaration without parsing the file.
 */
public interface JavaScriptClassDeclarationStub extends StubElement<JavaScriptClassDeclaration> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
