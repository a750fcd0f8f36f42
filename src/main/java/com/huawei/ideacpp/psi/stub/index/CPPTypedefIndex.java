/*
 * Declares the string-keyed stub index for init declarators that name typedefs, tied to its shared
 * key.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Index of typedef names by qualified name.
 */
public class CPPTypedefIndex extends StringStubIndexExtension<CPPInitDeclarator> {
    /**
     * One shared instance, returned by getInstance.
     */
    private static final CPPTypedefIndex instance = new CPPTypedefIndex();

    public static CPPTypedefIndex getInstance() {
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
    public @NotNull StubIndexKey<String, CPPInitDeclarator> getKey() {
        return CPPStubIndexKeys.typedef;
    }
}
