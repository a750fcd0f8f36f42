package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPRootName;

import java.util.List;

/**
 * Stub of a named struct, class or union, with the names of its base classes.
 */
public interface CPPStructSpecifierStub extends CPPStub<CPPStructSpecifier> {
    CPPRootName getNamespace();

    boolean isStruct();

    boolean isClass();

    boolean isUnion();

    List<String> getBaseNames();
}
