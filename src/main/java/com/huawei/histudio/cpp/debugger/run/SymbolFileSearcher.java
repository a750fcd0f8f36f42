/*
 * Collects the directories that may hold native debug symbols, keeping them in the order they were
 * found. getSymbolDirectories starts with the symbol paths set in the debugger state. It then adds
 * APK facet symbol folders, per-ABI jniLibs folders, local symbol directories and native build
 * outputs. Configured paths are walked recursively and reduced to the parent folders of .so and
 * .dwo files. The module walk follows Android library dependencies recursively and shares one
 * visited set, so each module is visited once. The ABI list passed in is used by every source
 * after the configured paths, and when it is null only the configured paths are returned.
 */
package com.huawei.histudio.cpp.debugger.run;

import com.android.builder.model.AndroidArtifact;
import com.android.builder.model.AndroidLibrary;
import com.android.builder.model.Dependencies;
import com.android.builder.model.NativeArtifact;
import com.android.builder.model.NativeLibrary;
import com.android.builder.model.SourceProvider;
import com.android.sdklib.devices.Abi;
import com.android.tools.idea.apk.ApkFacet;
import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.android.tools.idea.gradle.project.model.NdkModuleModel;
import com.android.tools.idea.gradle.project.model.NdkVariant;
import com.android.tools.idea.gradle.util.GradleUtil;
import com.android.utils.FileUtils;
import com.google.common.collect.Sets;
import com.huawei.histudio.cpp.debugger.run.editor.NativeAppDebuggerState;
import com.huawei.histudio.cpp.debugger.utils.DebuggerUtils;
import com.intellij.openapi.module.Module;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;

/**
 * symbol file search.
 */
public class SymbolFileSearcher {
    /**
     * Source of the configured symbol paths; it may be null, in which case those paths are
     * skipped.
     */
    private NativeAppDebuggerState debuggerState;

    /**
     * ABIs to search for; a null list stops the search right after the configured symbol paths.
     */
    private List<Abi> abis;

    public SymbolFileSearcher(NativeAppDebuggerState debuggerState,
                              List<Abi> abis) {
        this.debuggerState = debuggerState;
        this.abis = abis;
    }

    /**
     * Walks the whole tree under each path and adds the parent folder of every matching symbol
     * file, so a tree holding /out/arm64-v8a/libfoo.so adds /out/arm64-v8a; the set drops repeats
     * when many files share one folder.
     */
    private static void addSymbolDirectories(@NotNull Set<File> symDirs, @NotNull Iterable<String> paths) throws IOException {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            File dir = new File(FileUtils.toSystemDependentPath(path));
            // The extension is lower-cased first, so LIBFOO.SO matches as well as libfoo.so; a .so
            // entry must be a regular file, while a .dwo entry is accepted by its name alone.
            FileFilter symbolFileFilter = file -> {
                String extension = FilenameUtils.getExtension(file.getName()).toLowerCase(Locale.ENGLISH);
                if ((file.isFile() && extension.equals("so")) || extension.equals("dwo")) {
                    return true;
                }
                return false;
            };
            Files.walkFileTree(dir.toPath(), new FileVisitor<Path>() {
                public FileVisitResult preVisitDirectory(Path p, BasicFileAttributes attrs) {
                    return FileVisitResult.CONTINUE;
                }

                public FileVisitResult visitFile(Path p, BasicFileAttributes attrs) {
                    File file = p.toFile();
                    if (symbolFileFilter.accept(file)) {
                        File parent = file.getParentFile();
                        symDirs.add(parent);
                    }

                    return FileVisitResult.CONTINUE;
                }

                // Unreadable entries, a configured path that does not exist among them, are
                // skipped instead of ending the walk with an exception.
                public FileVisitResult visitFileFailed(Path p, IOException e) {
                    return FileVisitResult.CONTINUE;
                }

                public FileVisitResult postVisitDirectory(Path p, IOException e) {
                    return FileVisitResult.CONTINUE;
                }
            });
        }

    }

    public final Set<File> getSymbolDirectories(AndroidFacet facet) throws IOException {
        // A linked set keeps insertion order, so earlier sources (configured paths first) stay
        // ahead of later ones and a folder found by two sources appears once.
        Set<File> symDirs = Sets.newLinkedHashSet();
        if (debuggerState != null) {
            addSymbolDirectories(symDirs, debuggerState.getSymbolDirs());
        }
        if (abis == null) return symDirs;

        // Debug symbol folders configured on the APK facet
        if (Objects.nonNull(facet)) {
            ApkFacet apkFacet = ApkFacet.getInstance(facet.getModule());
            if (apkFacet != null) {
                addSymbolDirectories(symDirs, apkFacet.getConfiguration().getDebugSymbolFolderPaths(abis));
            }
        }

        // Per-ABI folders inside the jniLibs directories of the active source providers
        AndroidModuleModel module = facet != null ? AndroidModuleModel.get(facet) : null;
        // Without an Android model this list is empty and the jniLibs step adds nothing.
        List<SourceProvider> sourceProviders = module != null ? module.getActiveSourceProviders() : Collections.emptyList();
        for (SourceProvider sourceProvider : sourceProviders) {
            for (File file : sourceProvider.getJniLibsDirectories()) {
                if (file.exists()) {
                    for (Abi abi : abis) {
                        // For a jniLibs dir such as src/main/jniLibs, this checks the child named
                        // by the ABI's string form, such as src/main/jniLibs/arm64-v8a, and adds
                        // it only if it exists.
                        File libDir = new File(file, abi.toString());
                        if ((libDir).exists()) {
                            symDirs.add(libDir);
                        }
                    }
                }
            }
        }

        if (facet != null) {
            Set<String> abiSet = DebuggerUtils.getAbiNameSet(abis);

            // Local symbol directories, then native outputs of this module and its dependencies
            symDirs.addAll(DebuggerUtils.getLocalSymbolDirs(facet.getModule().getProject(), abiSet));
            // A fresh visited set is passed, so the recursive walk starts from this facet's module
            // with nothing yet seen.
            visitNativeLibrariesHelper(facet.getModule(), abiSet, symDirs, new HashSet<>());
        }
        return symDirs;
    }

    private void visitNativeLibrariesHelper(@NotNull Module module, @NotNull Set<String> abiNames, Set<File> symDirs,
                                            @NotNull Set<Module> seenModules) {
        // Set.add returns false for a module already visited, which stops dependency cycles and
        // shared libraries from being walked twice.
        if (Objects.nonNull(seenModules) && !seenModules.add(module)) {
            return;
        }
        NdkModuleModel ndkModuleModel = NdkModuleModel.get(module);
        Collection<NdkVariant> variants =
                ndkModuleModel != null ? ndkModuleModel.getVariants() : Collections.emptyList();
        for (NdkVariant variant : variants) {
            Collection<NativeArtifact> artifacts = variant.getArtifacts();
            for (NativeArtifact artifact : artifacts) {
                File file = artifact.getOutputFile();
                if (file.exists()) {
                    // The ABI is taken from the output file's parent folder name: an output at
                    // .../obj/arm64-v8a/libfoo.so gives arm64-v8a, and that folder is kept only if
                    // the name is in abiNames.
                    String abi = file.getParentFile().getName();
                    if (abiNames.contains(abi)) {
                        symDirs.add(artifact.getOutputFile().getParentFile());
                    }
                }
            }
        }
        AndroidModuleModel androidModuleModel = AndroidModuleModel.get(module);
        if (androidModuleModel == null) {
            return;
        }
        AndroidArtifact artifact = androidModuleModel.getSelectedVariant().getMainArtifact();
        Collection<NativeLibrary> nativeLibraries = artifact.getNativeLibraries();
        // The native library collection may be null; each library whose ABI is requested adds all
        // its debuggable folders.
        Optional.ofNullable(nativeLibraries).ifPresent(nl -> nl.forEach(library -> {
            if (abiNames.contains(library.getAbi())) {
                symDirs.addAll(library.getDebuggableLibraryFolders());
            }
        }));

        Dependencies dependencies = artifact.getDependencies();
        Collection<? extends AndroidLibrary> androidLibraries = dependencies.getLibraries();
        // Only dependencies that map by Gradle path to a project module with an Android facet and
        // model are recursed into; the others, including those with no project path, are skipped.
        for (AndroidLibrary library : androidLibraries) {
            String gradlePath = library.getProject();
            if (gradlePath != null) {
                Module libraryModule = GradleUtil.findModuleByGradlePath(module.getProject(), gradlePath);
                if (libraryModule != null) {
                    AndroidFacet facet = AndroidFacet.getInstance(libraryModule);
                    if (facet != null) {
                        AndroidModuleModel libraryAndroidModel = AndroidModuleModel.get(facet);
                        if (libraryAndroidModel != null) {
                            visitNativeLibrariesHelper(libraryModule, abiNames, symDirs, seenModules);
                        }
                    }
                }
            }
        }
    }
}
