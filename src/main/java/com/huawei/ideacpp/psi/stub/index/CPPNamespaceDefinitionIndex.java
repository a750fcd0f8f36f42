/*
 * Registers a string-keyed stub index of namespace definitions under the namespaceDefinition key
 * and exposes one shared instance for lookups.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public class CPPNamespaceDefinitionIndex extends StringStubIndexExtension<CPPNamespaceDefinition> {
    private static final CPPNamespaceDefinitionIndex instance = new CPPNamespaceDefinitionIndex();

    public static CPPNamespaceDefinitionIndex getInstance() {
        return instance;
    }

    @Override
    public int getVersion() {
        // Changing this number makes the platform rebuild this index.
        return 1;
    }

    @Override
    public @NotNull StubIndexKey<String, CPPNamespaceDefinition> getKey() {
        return CPPStubIndexKeys.namespaceDefinition;
    }
}
