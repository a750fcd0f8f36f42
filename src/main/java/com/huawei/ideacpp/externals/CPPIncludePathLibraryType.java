package com.huawei.ideacpp.externals;

import com.intellij.openapi.roots.libraries.PersistentLibraryKind;

/**
 * The kind of the module libraries that stand for include directories of the module's SDK.
 */
public final class CPPIncludePathLibraryType {
    public static final PersistentLibraryKind<Object> KIND = new PersistentLibraryKind<>("cpp-include-path");

    private CPPIncludePathLibraryType() {
    }
}
