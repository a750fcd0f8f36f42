/*
 * Declares the string-keyed stub index for struct declarators serving as member variables, tied to
 * its shared key.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * Index of member variables by qualified name.
 */
public class CPPMemberVariableIndex extends StringStubIndexExtension<CPPStructDeclarator> {
    /**
     * One shared instance, returned by getInstance.
     */
    private static final CPPMemberVariableIndex instance = new CPPMemberVariableIndex();

    public static CPPMemberVariableIndex getInstance() {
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
    public @NotNull StubIndexKey<String, CPPStructDeclarator> getKey() {
        return CPPStubIndexKeys.memberVariable;
    }
}
