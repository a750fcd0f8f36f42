/*
 * Holds what a struct, class or union specifier stub records: its name and namespace, one flag for
 * each class key, and the names of its base classes. All values are fixed at construction and
 * returned unchanged.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import java.util.List;

/**
 * Keeps the values a CPPStructSpecifier stub is made with.
 */
public class CPPStructSpecifierStubImpl extends StubBase<CPPStructSpecifier> implements CPPStructSpecifierStub {
    private final CPPName name;
    private final CPPRootName namespace;
    /**
     * Three separate flags for the class key; each is stored as given, and nothing here checks
     * that just one of them is set.
     */
    private final boolean struct;
    private final boolean clazz;
    private final boolean union;
    /**
     * Kept by reference: the list passed in is the very list returned, so later changes made
     * through either reference show up in the stub.
     */
    private final List<String> baseNames;

    /**
     * The parent must be a StubElement or the cast throws; a null name leads the base element type
     * to skip indexing the stub.
     */
    public CPPStructSpecifierStubImpl(Stub parent, CPPName name, CPPRootName namespace, boolean struct, boolean clazz, boolean union, List<String> baseNames) {
        super((StubElement) parent, (IStubElementType) CPPElementTypes.STRUCT_SPECIFIER);
        this.name = name;
        this.namespace = namespace;
        this.struct = struct;
        this.clazz = clazz;
        this.union = union;
        this.baseNames = baseNames;
    }

    @Override
    public CPPName getCPPName() {
        return name;
    }

    @Override
    public CPPRootName getNamespace() {
        return namespace;
    }

    @Override
    public boolean isStruct() {
        return struct;
    }

    @Override
    public boolean isClass() {
        return clazz;
    }

    @Override
    public boolean isUnion() {
        return union;
    }

    @Override
    public List<String> getBaseNames() {
        return baseNames;
    }
}
