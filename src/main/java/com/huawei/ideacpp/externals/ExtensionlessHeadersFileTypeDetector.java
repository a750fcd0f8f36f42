package com.huawei.ideacpp.externals;

import com.huawei.ideacpp.fileTypes.CPPHeaderFile;
import com.huawei.ideacpp.sdk.CishSdkTypeBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.io.ByteSequence;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Detects C++ header files that have no extension. Such a file is treated as a
// header when it lives inside the include tree of a relevant SDK's compiler or
// inside a native library include directory of an open module.
public class ExtensionlessHeadersFileTypeDetector implements FileTypeRegistry.FileTypeDetector {
    @Nullable
    @Override
    public FileType detect(@NotNull VirtualFile file, @NotNull ByteSequence firstBytes, @Nullable CharSequence firstCharsIfText) {
        // Any dot counts as an extension, including a leading dot such as ".config".
        if (file.getName().contains(".")) {
            // Not extension-less
            return null;
        }

        String canonicalPath = file.getCanonicalPath();
        if (canonicalPath == null) {
            return null;
        }

        // SDKs and native include directories are gathered from every open project, not only the
        // project the file belongs to.
        Set<Sdk> sdks = new HashSet<>();
        Set<String> huaweiLibs = new HashSet<>();
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            for (Module module : ModuleManager.getInstance(project).getModules()) {
                ModuleRootManager manager = ModuleRootManager.getInstance(module);
                Sdk sdk = manager.getSdk();
                SdkTypeId type;

                if (sdk != null && (type = sdk.getSdkType()) instanceof CishSdkTypeBase) {
                    sdks.add(sdk);
                }

                List<String> nativeIncludeDirs =
                        HuaweiExternalInfo.getNativeIncludeDirs(module);
                huaweiLibs.addAll(nativeIncludeDirs);
            }
        }

        // Are we in the include path of some relevant SDK?
        LocalFileSystem localFileSystem = LocalFileSystem.getInstance();
        for (Sdk sdk : sdks) {
            List<String> includeDirs = ((CishSdkTypeBase) sdk.getSdkType()).getIncludePaths(sdk.getHomePath());
            // An SDK that reports no path list is skipped; the remaining SDKs and the native
            // library check still run.
            if (includeDirs == null) {
                continue;
            }

            for (String includeDir : includeDirs) {
                VirtualFile includeDirFile = localFileSystem.findFileByPath(includeDir);
                if (includeDirFile == null) {
                    continue;
                }

                String includeDirCanonicalPath = includeDirFile.getCanonicalPath();
                if (includeDirCanonicalPath == null) {
                    continue;
                }

                // An ancestor test on canonical paths that respects path separator boundaries.
                if (FileUtil.isAncestor(includeDirCanonicalPath, canonicalPath, false)) {
                    return CPPHeaderFile.INSTANCE;
                }
            }
        }

        // Does it belong to a native library?
        return matchNativeLibrary(huaweiLibs, localFileSystem, canonicalPath);
    }

    /**
     * Applies the same canonical-path prefix test to the native include directories.
     */
    private static FileType matchNativeLibrary(Set<String> huaweiLibs, LocalFileSystem localFileSystem,
            String canonicalPath) {
        for (String huaweiLib : huaweiLibs) {
            VirtualFile libDir = localFileSystem.findFileByPath(huaweiLib);
            if (libDir == null) {
                continue;
            }

            String libDirCanonicalPath = libDir.getCanonicalPath();
            if (libDirCanonicalPath == null) {
                continue;
            }

            if (FileUtil.isAncestor(libDirCanonicalPath, canonicalPath, false)) {
                return CPPHeaderFile.INSTANCE;
            }
        }
        return null;
    }

    @Override
    public int getVersion() {
        // The platform caches detected file types against this version, so a change to the
        // detection rules needs a new number.
        return 2;
    }
}
