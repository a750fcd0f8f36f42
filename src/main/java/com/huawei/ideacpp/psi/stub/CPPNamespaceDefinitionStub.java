package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.symbol.CPPRootName;

/**
 * Stub of a named namespace definition.
 */
public interface CPPNamespaceDefinitionStub extends CPPStub<CPPNamespaceDefinition> {
    CPPRootName getNamespace();
}
