package com.huawei.editor.file;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The packages the viewer opens: apps, haps and dex files on the local disk. Each such file is the root of the
 * package it holds.
 */
public class HarmonyFileSystem {
    public static final Set<String> HARMONY_SUPPORT_EXTENSIONS =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("app", "hap", "dex")));

    private static final HarmonyFileSystem INSTANCE = new HarmonyFileSystem();

    public static HarmonyFileSystem getInstance() {
        return INSTANCE;
    }

    /** The root of the package a local file holds: the file itself, or null for a folder or a file not on disk. */
    public VirtualFile getRootByLocal(VirtualFile file) {
        return file.isInLocalFileSystem() && !file.isDirectory() && file.exists() ? file : null;
    }
}
