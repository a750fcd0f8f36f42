/*
 * Reads the native.dir setting from local.properties in a project's base directory and turns it
 * into include directories for modules whose SDK type is named "SDK". getNativeIncludeDirs calls
 * getNativeDir, which returns an existing path or an empty string, and adds that path's
 * llvm/include subdirectory.
 */
package com.huawei.ideacpp.externals;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class HuaweiExternalInfo {
    private static final Logger LOG = Logger.getInstance(HuaweiExternalInfo.class);

    // Reads the native.dir entry from the project's local.properties; returns an empty
    // string when the entry is missing or does not point to an existing path.
    public static String getNativeDir(Project project) {
        String nativeDir = null;
        // Lines are split on the platform line separator.
        String linebreak = System.getProperty("line.separator");
        if (project.getBasePath() != null) {
            File file = new File(Paths.get(project.getBasePath(), "local.properties").toString());
            if (file.exists()) {
                try {
                    byte[] jsonData = Files.readAllBytes(Paths.get(project.getBasePath(),
                            "local.properties"));
                    String dataString = new String(jsonData, StandardCharsets.UTF_8);
                    for (String currentLine : dataString.split(linebreak)) {
                        if (currentLine.trim().startsWith("native.dir") && currentLine.contains("=")) {
                            // Takes the text between the first and second equals signs, trimmed,
                            // so "native.dir = /opt/nd" gives "/opt/nd"; a later matching line
                            // overwrites an earlier one.
                            nativeDir = currentLine.trim().split("=", -1)[1].trim();
                        }
                    }
                } catch (IOException e) {
                    LOG.warn("native.dir not found" + e.getMessage());
                }
            }
            if (nativeDir != null) {
                // Turns the first backslash-colon, as properties files escape it, into a colon, so
                // "C\:/nd" becomes "C:/nd"; a path that does not exist is then discarded.
                File file2 = new File(nativeDir.replaceFirst("\\\\:", ":"));
                if (file2.exists()) {
                    nativeDir = file2.getPath();
                } else {
                    nativeDir = null;
                }
            }
        }
        return nativeDir == null ? "" : nativeDir;
    }

    public static List<String> getNativeIncludeDirs(Module module) {
        List<String> nativeIncludeDirs = new ArrayList<>();
        if (module == null) {
            return nativeIncludeDirs;
        }
        Sdk sdk = ModuleRootManager.getInstance(module).getSdk();
        if (sdk == null) {
            return nativeIncludeDirs;
        }
        // The llvm/include directory is added without checking that it exists, giving
        // "/opt/nd/llvm/include" for "/opt/nd"; getNativeDir reads the file again on each of its
        // two calls here.
        if (sdk.getSdkType().getName().equals("SDK") && !HuaweiExternalInfo.getNativeDir(module.getProject()).equals("")) {
            // SDK with a configured native directory
            nativeIncludeDirs.add(Paths.get(HuaweiExternalInfo.getNativeDir(module.getProject()), "llvm", "include").toString());
        }
        return nativeIncludeDirs;
    }
}
