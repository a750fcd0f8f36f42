/*
 * Declares the string-keyed stub index for struct, class and union specifiers, tied to its shared
 * key.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Index of structs, classes and unions by qualified name.
 */
public class CPPStructTypeIndex extends StringStubIndexExtension<CPPStructSpecifier> {
    /**
     * One shared instance, returned by getInstance.
     */
    private static final CPPStructTypeIndex instance = new CPPStructTypeIndex();

    public static CPPStructTypeIndex getInstance() {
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
    public @NotNull StubIndexKey<String, CPPStructSpecifier> getKey() {
        return CPPStubIndexKeys.structType;
    }
}
