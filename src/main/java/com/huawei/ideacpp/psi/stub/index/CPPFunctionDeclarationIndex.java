/*
 * Declares the string-keyed stub index whose values are Functionish elements, and ties it to its
 * shared key.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.query.Functionish;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Index of function declarations, free and member, by qualified name.
 */
public class CPPFunctionDeclarationIndex extends StringStubIndexExtension<Functionish> {
    /**
     * One shared instance, returned by getInstance.
     */
    private static final CPPFunctionDeclarationIndex instance = new CPPFunctionDeclarationIndex();

    public static CPPFunctionDeclarationIndex getInstance() {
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
    public @NotNull StubIndexKey<String, Functionish> getKey() {
        return CPPStubIndexKeys.functionDeclaration;
    }
}
