/*
 * Declares the string-keyed stub index for enumerators and ties it to its shared key.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPEnumerator;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Index of enumerators by qualified name.
 */
public class CPPEnumeratorIndex extends StringStubIndexExtension<CPPEnumerator> {
    /**
     * One shared instance, returned by getInstance.
     */
    private static final CPPEnumeratorIndex instance = new CPPEnumeratorIndex();

    public static CPPEnumeratorIndex getInstance() {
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
    public @NotNull StubIndexKey<String, CPPEnumerator> getKey() {
        return CPPStubIndexKeys.enumerator;
    }
}
