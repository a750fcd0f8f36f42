package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPPpDirective;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub of a preprocessor directive: the file an #include names, else null.
 */
public interface CPPPPDirectiveStub extends StubElement<CPPPpDirective> {
    String getIncludeFile();
}
