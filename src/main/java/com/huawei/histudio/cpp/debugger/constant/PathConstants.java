package com.huawei.histudio.cpp.debugger.constant;

import com.intellij.openapi.application.PathManager;

import java.nio.file.Paths;

/**
 * Path constants
 *
 */
public final class PathConstants
{
    /**
     * home目录下的tools目录
     */
    private static String toolsDir = Paths.get(PathManager.getHomePath(),"tools").toString();

    /**
     * tools下的llvm
     */
    private static String llvmDir = Paths.get(toolsDir, "llvm").toString();

    /**
     * llvm下的bin目录
     */
    static
    {
        Paths.get(llvmDir,"bin").toString();
    }

    /**
     * llvm下的scripts目录
     */
    public static final String scriptsDir = Paths.get(llvmDir, "scripts").toString();

    /**
     * Paths are resolved once, at class load, relative to the IDE home. With home /opt/ide,
     * scriptsDir is /opt/ide/tools/llvm/scripts.
     */
    private PathConstants()
    {
    }
}
