package com.huawei.ace.utils;

/**
 * The file extensions the ACE language server works on.
 */
public class FileExtensions {
    /**
     * Script, markup and style files of an ACE module.
     */
    public static final String[] ALL_EXTENSIONS = {"js", "hml", "css"};
}
