package com.huawei.ohostest.testartifacts.scopes;

import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.huawei.ohostest.config.HarmonyTestBundle;
import com.huawei.ohostest.utils.CreateTestUtils;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.impl.ModuleRootManagerImpl;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * Defines the search scopes to use when looking for tests and test classes.
 */
public class HarmonyTestArtifactSearchScopes {
    /**
     * Key used to attach instances of this class to {@link Module} instances.
     */
    private static final Key<HarmonyTestArtifactSearchScopes> TEST_SEARCH_SCOPES_KEY =
            Key.create("TEST_ARTIFACT_SEARCH_SCOPES");

    /**
     * {@link Module} to get test scopes for.
     */
    @NotNull
    private final Module module;

    private OhosFileRootSearchScope unitTestExcludeScope;

    /** Creates the scopes for the given module and attaches them to it. */
    public HarmonyTestArtifactSearchScopes(@NotNull Module module) {
        this.module = module;
        if (module != null) {
            // Attaching replaces any instance already stored on the module, so its cached unit
            // test exclude scope is no longer reachable through get.
            module.putUserData(TEST_SEARCH_SCOPES_KEY, this);
        }
    }

    /** Returns test search scope object associated with {@link Module} containing given {@link VirtualFile},
     * or an empty object if we were unable to find one.
     */
    @Nullable
    public static Optional<HarmonyTestArtifactSearchScopes> get(@NotNull VirtualFile file, @NotNull Project project) {
        // After a failed Gradle sync no scopes are returned, even when an instance is already
        // attached to the module.
        if (GradleSyncState.getInstance(project) != null && GradleSyncState.getInstance(project).lastSyncFailed()) {
            return Optional.empty();
        }
        ProjectFileIndex fileIndex = ProjectFileIndex.SERVICE.getInstance(project);
        Module module = null;
        if (fileIndex != null) {
            module = fileIndex.getModuleForFile(file);
        }
        return module != null ? get(module) : Optional.empty();
    }

    /** Returns test search scope object associated with given {@link Module}, or an empty object
     * if we were unable to find one.
     */
    public static Optional<HarmonyTestArtifactSearchScopes> get(@NotNull Module module) {
        if (module == null) {
            return Optional.empty();
        }
        HarmonyTestArtifactSearchScopes scopes = module.getUserData(TEST_SEARCH_SCOPES_KEY);
        if (scopes != null) {
            return Optional.of(scopes);
        }
        initializeScope(module);
        // Constructing the instance already attaches it to the module, so this lookup finds it and
        // Optional.of never receives null here.
        return Optional.of(module.getUserData(TEST_SEARCH_SCOPES_KEY));
    }

    /** Returns test search scope object associated with {@link Module} containing given {@link PsiElement},
     * or an empty object if we were unable to find one.
     */
    public static Optional<HarmonyTestArtifactSearchScopes> get(@NotNull PsiElement element) {
        Module module = ModuleUtilCore.findModuleForPsiElement(element);
        return module != null ? get(module) : Optional.empty();
    }

    public static void initializeScope(@NotNull Module module) {
        if (module == null) {
            return;
        }
        // The constructor has already stored this same instance; storing it again leaves the key
        // pointing at the new object.
        module.putUserData(TEST_SEARCH_SCOPES_KEY, new HarmonyTestArtifactSearchScopes(module));
    }

    /**
     * Returns whether the given file is inside a harmonyos java or js test source root,
     * or, for js files, inside the main js source root.
     */
    public boolean isHarmonyosTestSource(@NotNull VirtualFile file) {
        boolean test = isHarmonyosJTestSource(file) || isHarmonyosJSTestSource(file);
        //main folder
        if (CreateTestUtils.isJsFile(file)) {
            // Only js files can also match the main js root; other files count solely through the
            // two test roots.
            return test || isMainJsSource(file);
        }
        return test;
    }

    /**
     * Returns whether the given file is inside a harmonyos java test source root.
     */
    public boolean isHarmonyosJTestSource(@NotNull VirtualFile file) {
        return getTestSourceScope(HarmonyTest.HARMONY_OS_TEST.value).accept(file);
    }

    /**
     * Returns whether the given file is inside a harmonyos js test source root.
     */
    public boolean isHarmonyosJSTestSource(@NotNull VirtualFile file) {
        return getTestSourceScope(HarmonyTest.HARMONY_OS_JS_TEST.value).accept(file);
    }

    /**
     * Returns whether the given file is js Source
     */
    public boolean isMainJsSource(@NotNull VirtualFile file) {
        return getSourceScope(HarmonyTest.MAIN_JS.value, JavaSourceRootType.SOURCE).accept(file);
    }

    public OhosFileRootSearchScope getJUnitTestSourceScope() {
        return getTestSourceScope(HarmonyTest.JUNIT_TEST.value);
    }

    /**
     * Returns the search scope used to find all harmonyos tests
     */
    public OhosFileRootSearchScope getHarmonyTestSourceScope() {
        OhosFileRootSearchScope harmonyTestSource = getTestSourceScope(HarmonyTest.HARMONY_OS_TEST.value);
        // Union of the java and js harmonyos test scopes.
        return harmonyTestSource.merge(getTestSourceScope(HarmonyTest.HARMONY_OS_JS_TEST.value));
    }

    public OhosFileRootSearchScope getTestSourceScope(@NotNull String sourceType) {
        return getSourceScope(sourceType, JavaSourceRootType.TEST_SOURCE);
    }

    public OhosFileRootSearchScope getSourceScope(@NotNull String sourceType, JpsModuleSourceRootType<?> rootType) {
        Set<File> roots = new HashSet<>();
        List<VirtualFile> sourceRoots = ModuleRootManagerImpl.getInstance(module).getSourceRoots(rootType);
        if (sourceRoots != null && !sourceRoots.isEmpty()) {
            for (VirtualFile root : sourceRoots) {
                // This is a substring match on the absolute path, so every root containing the
                // fragment anywhere is taken, and several roots can match one type.
                if (root.getPath().contains(sourceType)) {
                    roots.add(new File(root.getPath()));
                }
            }
        }

        // no registered source root matched, fall back to the directory under the module's src folder
        if (roots.isEmpty()) {
            VirtualFile virtualFileRoot = getSourceFileRoot(sourceType).orElse(null);
            if (virtualFileRoot != null) {
                roots.add(new File(virtualFileRoot.getPath()));
            }
        }
        return new OhosFileRootSearchScope(module.getProject(), roots);
    }

    public Set<VirtualFile> getSourceFile(String sourceType) {
        return getSourceFileByType(sourceType, JavaSourceRootType.TEST_SOURCE);
    }

    public boolean isOhosTestJUnitPath() {
        // True when a matching test-source root or the fallback directory exists.
        return !getSourceFile(HarmonyTest.HARMONY_OS_TEST.value).isEmpty();
    }

    public boolean isOhosTestJsUnitPath() {
        return !getSourceFile(HarmonyTest.HARMONY_OS_JS_TEST.value).isEmpty();
    }

    public Set<VirtualFile> getSourceFileByType(@NotNull String sourceType, @NotNull JpsModuleSourceRootType<?> rootType) {
        Set<VirtualFile> files = new HashSet<>();
        List<VirtualFile> sourceRoots = ModuleRootManagerImpl.getInstance(module).getSourceRoots(rootType);
        if (sourceRoots != null && !sourceRoots.isEmpty()) {
            for (VirtualFile root : sourceRoots) {
                if (root.getPath().contains(sourceType)) {
                    files.add(root);
                }
            }
        }
        // As in getSourceScope, the fallback applies only when no registered root matched, so the
        // set can be empty.
        if (files.isEmpty()) {
            VirtualFile virtualFileRoot = getSourceFileRoot(sourceType).orElse(null);
            if (virtualFileRoot != null) {
                files.add(virtualFileRoot);
            }
        }
        return files;
    }

    // resolves the given slash-separated path below the module's src directory
    private Optional<VirtualFile> getSourceFileRoot(@NotNull String sourceType) {
        // The fragment is split into its segments so each can be resolved as a nested directory
        // below src.
        String[] typeArray = CreateTestUtils.sqlit(sourceType, "\\/")
                .orElse(null);
        PsiDirectory moduleSrcDir = CreateTestUtils.getModuleSrcDirectory(module)
                .orElse(null);
        if (typeArray != null && moduleSrcDir != null) {
            PsiDirectory testDir = CreateTestUtils.getTargetDirectory(moduleSrcDir, typeArray)
                    .orElse(null);
            if (testDir != null) {
                return Optional.of(testDir.getVirtualFile());
            }
        }
        return Optional.empty();
    }

    private enum HarmonyTest {
        /**
         * Each value is a relative path fragment of the form "parent/name", built from bundle
         * messages once when the enum is initialised.
         */
        HARMONY_OS_TEST(HarmonyTestBundle.message("create.ohostest.parent.path")+"/"+HarmonyTestBundle.message("harmonyos.java.name")),
        HARMONY_OS_JS_TEST(HarmonyTestBundle.message("create.ohostest.parent.path")+"/"+HarmonyTestBundle.message("harmonyos.js.name")),
        MAIN_JS(HarmonyTestBundle.message("main.path.name")+"/"+HarmonyTestBundle.message("harmonyos.js.name")),
        JUNIT_TEST(HarmonyTestBundle.message("test.path.name")+"/"+HarmonyTestBundle.message("harmonyos.java.name"));
        private final String value;

        HarmonyTest(String value) {
            this.value = value;
        }

    }

    @NotNull
    public Module getModule() {
        return module;
    }

    public boolean includeInUnitTestClasspath(@NotNull File file) {
        // True when the file lies outside the exclude scope.
        return !getUnitTestExcludeScope().accept(file);
    }

    private OhosFileRootSearchScope getUnitTestExcludeScope() {
        // Computed once per instance, so later changes to the module's source roots are not
        // reflected until a new instance replaces this one.
        if (unitTestExcludeScope == null) {
            // Harmony roots minus JUnit roots: files under harmony test roots only are excluded,
            // while files under JUnit roots or neither stay on the unit test classpath.
            unitTestExcludeScope = getHarmonyTestSourceScope().subtract(getJUnitTestSourceScope());
        }
        return unitTestExcludeScope;
    }
}
