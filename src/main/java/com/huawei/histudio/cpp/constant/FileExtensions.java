package com.huawei.histudio.cpp.constant;

/**
 * File extensions of the C/C++ sources and headers that clangd serves, CCE files left out.
 */
public final class FileExtensions {
    public static final String[] NO_CCE_EXTENSIONS = {"c", "cpp", "cc", "cxx", "c++", "h", "hpp", "hxx"};

    private FileExtensions() {
    }
}
