/*
 * Declares the string-keyed stub index for enum specifiers and ties it to its shared key.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Index of enums by qualified name.
 */
public class CPPEnumTypeIndex extends StringStubIndexExtension<CPPEnumSpecifier> {
    /**
     * One shared instance, returned by getInstance.
     */
    private static final CPPEnumTypeIndex instance = new CPPEnumTypeIndex();

    public static CPPEnumTypeIndex getInstance() {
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
    public @NotNull StubIndexKey<String, CPPEnumSpecifier> getKey() {
        return CPPStubIndexKeys.enumType;
    }
}
