/*
 * Tests the C/C++ SDK and module setup: reading include paths from a compiler, turning those
 * paths, a header cache folder and the -I flags of compile_flags.txt into module libraries,
 * detecting extensionless headers, resolving a header through those libraries, and hiding the
 * header cache from the project view. setUp writes an executable shell script named g++ into an
 * sdk folder; the script prints a gcc-like include search list on stderr that names the temporary
 * include folder. Module tests build a CISH_MODULE through the modifiable module and root models
 * and then poll with awaitLibraries, because the libraries can appear some time after the commit.
 * The script needs /bin/sh to run.
 */
package com.huawei.ideacpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ideacpp.externals.ExtensionlessHeadersFileTypeDetector;
import com.huawei.ideacpp.externals.PreprocessedHeaderCacheComponent;
import com.huawei.ideacpp.fileTypes.CPPHeaderFile;
import com.huawei.ideacpp.sdk.CPPSdkType;
import com.huawei.ideacpp.structureView.CPPProjectStructureProvider;
import com.huawei.tools.idea.sdk.HarmonySdkType;
import com.intellij.ide.projectView.impl.nodes.NamedLibraryElementNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.io.ByteSequence;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The C++ SDK asks its compiler for the include paths, which a C/C++ module takes as its libraries; headers
 * there need no extension.
 */
public class CppSdkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CppFixture fixture;

    private Path include;

    private String sdkHome;

    @Before
    public void setUp() throws Exception {
        // The project lives in a subfolder, so its siblings include, sdk, inc, inc2 and ext all
        // sit outside the project.
        fixture = new CppFixture(folder.newFolder("project").toPath());
        include = folder.newFolder("include").toPath();
        // A stand-in compiler that answers "-E -v" the way gcc does, on stderr.
        sdkHome = folder.newFolder("sdk").getPath();
        Path compiler = new File(sdkHome, "g++").toPath();
        // cat >/dev/null drains whatever is piped in on stdin before anything is printed, and the
        // include folder line starts with a space, as in the compiler's own search list.
        Files.write(compiler, ("#!/bin/sh\ncat >/dev/null\n"
            + "echo '#include \"...\" search starts here:' >&2\n"
            + "echo '#include <...> search starts here:' >&2\n"
            + "echo ' " + include + "' >&2\n"
            + "echo 'End of search list.' >&2\n").getBytes(StandardCharsets.UTF_8));
        // setExecutable returns false when the permission cannot be changed; the SDK could not run
        // the script then, so the test stops here instead.
        assertTrue(compiler.toFile().setExecutable(true));
    }

    @Test
    public void includePathsComeFromTheCompilerAndHeadersThereNeedNoExtension() throws Exception {
        CPPSdkType type = new CPPSdkType();
        // The folder that holds the script must count as a valid SDK home.
        assertTrue(type.isValidSdkHome(sdkHome));
        // The paths come back with forward slashes, so the expected value swaps the platform
        // separator; on Unix the replace changes nothing.
        assertEquals(List.of(include.toString().replace(File.separatorChar, '/')), type.getIncludePaths(sdkHome));

        // A C/C++ module added to the open project: its components mirror the SDK's include paths as its libraries.
        ModifiableModuleModel modules = ModuleManager.getInstance(fixture.project).getModifiableModel();
        // The module's .iml path lies inside the project folder, and CISH_MODULE is the module
        // type ID passed in.
        Module module = modules.newModule(folder.getRoot() + "/project/app/app.iml", "CISH_MODULE");
        ModifiableRootModel roots = ModuleRootManager.getInstance(module).getModifiableModel();
        // ProjectJdkImpl serves here as a plain SDK holder: name g++, the C++ SDK type, the script
        // folder as home, and a version string.
        roots.setSdk(new ProjectJdkImpl("g++", type, sdkHome, "1"));
        roots.commit();
        modules.commit();
        assertNotNull(module.getModuleFile());
        // One library is expected per include path reported by the SDK, each named by its path.
        awaitLibraries(module, type.getIncludePaths(sdkHome));

        // The header, named vector with no extension, is written into the SDK's include folder,
        // which is now a module library.
        Path header = Files.write(include.resolve("vector"), "#pragma once\n".getBytes(StandardCharsets.UTF_8));
        Path other = Files.write(folder.getRoot().toPath().resolve("README"), "text".getBytes(StandardCharsets.UTF_8));
        ExtensionlessHeadersFileTypeDetector detector = new ExtensionlessHeadersFileTypeDetector();
        VirtualFile headerFile = LocalFileSystem.getInstance().findFileByPath(header.toString());
        // detect gets empty content and an empty first line, so only the file's location decides:
        // the file under the include path is a C++ header, and the README outside it gets null.
        assertEquals(CPPHeaderFile.INSTANCE, detector.detect(headerFile, new ByteSequence(new byte[0]), ""));
        assertNull(detector.detect(LocalFileSystem.getInstance().findFileByPath(other.toString()),
            new ByteSequence(new byte[0]), ""));
    }

    /**
     * The timeout caps the whole test, including every polling wait for a library sync.
     */
    @Test(timeout = 60000)
    public void theIncludeFoldersOfCompileFlagsBecomeTheModulesLibrariesOnce() throws Exception {
        ModifiableModuleModel modules = ModuleManager.getInstance(fixture.project).getModifiableModel();
        Module module = modules.newModule(folder.getRoot() + "/project/lib/lib.iml", "CISH_MODULE");
        ModifiableRootModel roots = ModuleRootManager.getInstance(module).getModifiableModel();
        // This module uses the HarmonyOS SDK type with the same home, and at first its only
        // library is the header cache folder.
        roots.setSdk(new ProjectJdkImpl("SDK", new HarmonySdkType(), sdkHome, "1"));
        roots.commit();
        modules.commit();
        String cache = ServiceManager.getService(PreprocessedHeaderCacheComponent.class).getCacheDirectory();
        awaitLibraries(module, List.of(cache));

        // compile_flags.txt, made and then written in its editor, names two include folders outside the module.
        String inc = folder.newFolder("inc").getPath();
        String inc2 = folder.newFolder("inc2").getPath();
        // The flags file is created empty in the module's folder inside a write action, and while
        // it is empty the libraries must stay just the cache.
        VirtualFile flags = WriteAction.compute(() -> module.getModuleFile().getParent().createChildData(this, "compile_flags.txt"));
        awaitLibraries(module, List.of(cache));
        Document document = FileDocumentManager.getInstance().getDocument(flags);
        // Changing the document needs a write action too. inc2 is listed before inc, but
        // awaitLibraries sorts both lists, so their order does not matter.
        WriteAction.run(() -> document.setText("-I" + inc2 + "\n-I" + inc + "\n"));
        // Saving puts the new text on disk; the libraries must then hold the cache plus each
        // include folder once.
        FileDocumentManager.getInstance().saveDocument(document);
        FileDocumentManager.getInstance().saveAllDocuments();
        awaitLibraries(module, List.of(cache, inc, inc2));
    }

    @Test(timeout = 60000)
    public void aRelativeIncludeFlagAndABlankNativeDirStillGiveTheModulesLibraries() throws Exception {
        // local.properties names no native folder, and compile_flags.txt names its include folder from its own.
        Path project = folder.getRoot().toPath().resolve("project");
        // native.dir is present in the file but has an empty value.
        Files.write(project.resolve("local.properties"), "native.dir=\n".getBytes(StandardCharsets.UTF_8));
        String inc = folder.newFolder("project", "inc").getPath();
        Path lib = Files.createDirectories(project.resolve("lib"));
        // The flag has a space after -I and a relative path; from project/lib, ../inc is
        // project/inc, the folder made just above.
        Files.write(lib.resolve("compile_flags.txt"), "-I ../inc\n".getBytes(StandardCharsets.UTF_8));
        ModifiableModuleModel modules = ModuleManager.getInstance(fixture.project).getModifiableModel();
        Module module = modules.newModule(lib + "/lib.iml", "CISH_MODULE");
        ModifiableRootModel roots = ModuleRootManager.getInstance(module).getModifiableModel();
        roots.setSdk(new ProjectJdkImpl("SDK", new HarmonySdkType(), sdkHome, "1"));
        roots.commit();
        modules.commit();
        String cache = ServiceManager.getService(PreprocessedHeaderCacheComponent.class).getCacheDirectory();
        // inc is an absolute path here, so the relative flag must be resolved against the folder
        // of compile_flags.txt.
        awaitLibraries(module, List.of(cache, inc));
    }

    @Test
    public void aHeaderInAnIncludeFolderOfCompileFlagsResolvesBesideTheNativeIncludeFolder() throws Exception {
        // local.properties names a native folder with its C++ headers, and compile_flags.txt an include folder outside the project.
        Path project = folder.getRoot().toPath().resolve("project");
        Path nativeDir = folder.newFolder("native").toPath();
        // The native folder gets an empty llvm/include/c++/v1 tree as its C++ header folder.
        Files.createDirectories(nativeDir.resolve("llvm/include/c++/v1"));
        Files.write(project.resolve("local.properties"), ("native.dir=" + nativeDir + "\n").getBytes(StandardCharsets.UTF_8));
        Path ext = folder.newFolder("ext").toPath();
        Files.write(ext.resolve("shape.h"), "struct Shape { int sides; };\n".getBytes(StandardCharsets.UTF_8));
        Path lib = Files.createDirectories(project.resolve("lib"));
        // This flag has no space after -I and gives the absolute path of ext, which holds shape.h.
        Files.write(lib.resolve("compile_flags.txt"), ("-I" + ext + "\n").getBytes(StandardCharsets.UTF_8));
        ModifiableModuleModel modules = ModuleManager.getInstance(fixture.project).getModifiableModel();
        Module module = modules.newModule(lib + "/lib.iml", "CISH_MODULE");
        ModifiableRootModel roots = ModuleRootManager.getInstance(module).getModifiableModel();
        roots.setSdk(new ProjectJdkImpl("SDK", new HarmonySdkType(), sdkHome, "1"));
        roots.commit();
        modules.commit();
        // annotate returns the messages the annotators give for main.cpp, whose Shape type can
        // only come from ext/shape.h.
        List<String> messages = fixture.annotate(fixture.file("lib/main.cpp",
            "#include <shape.h>\nint sides() { Shape s; return s.sides; }\n"));
        // The message list is printed on failure, and no "Undeclared type" message means Shape
        // resolved through the flags' include folder.
        assertFalse(messages.toString(), messages.contains("Undeclared type"));
    }

    /** Waits for the module's libraries to be these, and checks that they stay so a moment: no sync adds copies. */
    private static void awaitLibraries(Module module, List<String> expected) throws InterruptedException {
        // The expected list is sorted because libraries() sorts too, which makes the comparison
        // independent of order.
        List<String> sorted = expected.stream().sorted().collect(Collectors.toList());
        // Polls up to 200 times at 50 ms, about ten seconds, and stops as soon as the lists match.
        for (int i = 0; i < 200 && !libraries(module).equals(sorted); i++) {
            Thread.sleep(50);
        }
        // The extra half second lets a late second sync run; if that sync added duplicate
        // libraries, the final assert would see them.
        Thread.sleep(500);
        // Duplicates are kept in both lists, so a library added twice makes them unequal.
        assertEquals(sorted, libraries(module));
    }

    private static List<String> libraries(Module module) {
        List<String> names = new ArrayList<>();
        // Only library order entries are visited, and each contributes its library name.
        ModuleRootManager.getInstance(module).orderEntries().forEachLibrary(library -> names.add(library.getName()));
        return names.stream().sorted().collect(Collectors.toList());
    }

    @Test
    public void theHeaderCacheIsHiddenFromTheProjectView() {
        String cache = ServiceManager.getService(PreprocessedHeaderCacheComponent.class).getCacheDirectory();
        List<AbstractTreeNode<?>> children = new ArrayList<>();
        // The cache folder and /usr/include are passed as library nodes under an "External
        // Libraries" parent node.
        children.add(new NamedLibraryElementNode(fixture.project, cache));
        children.add(new NamedLibraryElementNode(fixture.project, "/usr/include"));
        Collection<AbstractTreeNode<?>> shown = new CPPProjectStructureProvider().modify(
            new NamedLibraryElementNode(fixture.project, "External Libraries"), children, null);
        assertEquals(1, shown.size());
        assertEquals("/usr/include", shown.iterator().next().getName());
    }
}
