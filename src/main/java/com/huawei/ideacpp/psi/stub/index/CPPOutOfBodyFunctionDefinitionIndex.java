/*
 * Declares the string-keyed stub index for function definitions written outside their class body,
 * tied to its shared key.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Index of member function definitions written outside their class, by qualified name.
 */
public class CPPOutOfBodyFunctionDefinitionIndex extends StringStubIndexExtension<CPPFunctionDefinition> {
    /**
     * One shared instance, returned by getInstance.
     */
    private static final CPPOutOfBodyFunctionDefinitionIndex instance = new CPPOutOfBodyFunctionDefinitionIndex();

    public static CPPOutOfBodyFunctionDefinitionIndex getInstance() {
        return instance;
    }

    /**
     * Version of the stored index data; the platform rebuilds the index when this number changes,
     * so raise it when keys or stored values change.
     */
    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public @NotNull StubIndexKey<String, CPPFunctionDefinition> getKey() {
        return CPPStubIndexKeys.outOfBodyFunctionDefinition;
    }
}
