package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub data kept for a method definition without parsing the file.
 */
public interface JavaScriptMethodDefinitionStub extends StubElement<JavaScriptMethodDefinition> {
    /**
     * The name taken from the PSI by createStub; the index key.
     */
    String getName();
}
