package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for a function xdeclaration without parsing the file.
 */
public interface JavaScriptFunctionXDeclarationStub extends StubElement<JavaScriptFunctionXDeclaration> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
