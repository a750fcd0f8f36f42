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
    public static final String IDE_LLVM_BIN_PATH = Paths.get(llvmDir, "bin").toString();

    /**
     * clangd in the llvm bin folder, without the ".exe" of Windows
     */
    public static final String IDE_CLANGD_BIN_FILE = Paths.get(IDE_LLVM_BIN_PATH, "clangd").toString();

    /**
     * llvm下的scripts目录
     */
    public static final String scriptsDir = Paths.get(llvmDir, "scripts").toString();

    /**
     * The start scripts of clangd are in the same scripts folder.
     */
    public static final String IDE_LLVM_SCRIPTS_PATH = scriptsDir;

    /**
     * The folders of a module, in the order they are looked at, where the native build writes its
     * compilation database compile_commands.json.
     */
    public static final String[] ALL_PATHS = {
        Paths.get(".cxx", "cmake", "debug", "arm64-v8a").toString(),
        Paths.get(".cxx", "cmake", "debug", "armeabi-v7a").toString(),
        Paths.get(".cxx", "cmake", "release", "arm64-v8a").toString(),
        Paths.get(".cxx", "cmake", "release", "armeabi-v7a").toString()
    };

    /**
     * Paths are resolved once, at class load, relative to the IDE home. With home /opt/ide,
     * scriptsDir is /opt/ide/tools/llvm/scripts.
     */
    private PathConstants()
    {
    }
}
