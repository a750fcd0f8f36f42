/*
 * Defines the C compiler SDK. A directory counts as its home when it holds one of the listed clang
 * or gcc executables, and include-path discovery and macro-header generation run that compiler in
 * C mode through the shared base class.
 */
package com.huawei.ideacpp.sdk;

import com.huawei.ideacpp.CPPIcons;
import com.intellij.openapi.projectRoots.SdkType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * description class: c sdk type
 */
public class CSdkType extends CishSdkTypeBase {
    /**
     * The base class tries these names in HashSet iteration order, so when several exist in one
     * directory the insertion order does not decide which one is used.
     */
    private static final Set<String> binaryNames = new HashSet<>();

    static {
        binaryNames.add("clang");
        binaryNames.add("clang.exe");
        binaryNames.add("gcc");
        binaryNames.add("gcc.exe");
    }

    public CSdkType() {
        super("C SDK");
    }

    public static CSdkType getInstance() {
        return SdkType.findInstance(CSdkType.class);
    }

    public Icon getIcon() {
        return CPPIcons.cIcon;
    }

    @Override
    protected Set<String> getBinaryNames() {
        return binaryNames;
    }

    @NotNull
    public String getPresentableName() {
        return "C SDK";
    }


    @Override
    public final List<String> getIncludePaths(String sdkHome) {
        // "c" becomes the -xc language flag and is part of the cache key, which keeps these
        // results apart from C++ results for the same home.
        return this.collectIncludePaths(sdkHome, "c");
    }

    @Override
    public final void generateMacroHeader(String sdkHome, String include, String targetFile, boolean useAngleInclude) {
        this.writeMacroHeader(sdkHome, "c", include, targetFile, useAngleInclude);
    }
}
