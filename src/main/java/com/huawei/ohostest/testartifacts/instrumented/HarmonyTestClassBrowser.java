/*
 * Implements the chooser factories for the shared browser. The file chooser lists JavaScript files
 * and the class chooser lists test classes. Each chooser wraps the filter handed in by the base
 * class, so that filter's module checks still apply.
 */
package com.huawei.ohostest.testartifacts.instrumented;

import com.huawei.ace.language.JavaScriptFileType;
import com.intellij.execution.junit.JUnitUtil;
import com.intellij.execution.ui.ConfigurationModuleSelector;
import com.intellij.ide.util.ClassFilter;
import com.intellij.ide.util.TreeClassChooser;
import com.intellij.ide.util.TreeClassChooserFactory;
import com.intellij.ide.util.TreeFileChooser;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyTestClassBrowser extends HarmonyClassBrowserBase {
    public HarmonyTestClassBrowser(@NotNull Project project, @NotNull ConfigurationModuleSelector moduleSelector, @NotNull String dialogTitle, boolean includeLibraryClasses) {
        super(project, moduleSelector, dialogTitle, includeLibraryClasses);
    }

    /**
     * The file chooser is restricted to the JavaScript file type, and its filter rejects files
     * without a virtual file before the base filter runs.
     */
    @Nullable
    protected TreeFileChooser createTreeFileChooser(@NotNull Project project, @NotNull GlobalSearchScope scope, @Nullable PsiFile initialSelection, @NotNull TreeFileChooser.PsiFileFilter fileFilter) {
        TreeFileChooser fileChooser = TreeClassChooserFactory.getInstance(project).createFileChooser(
                this.myDialogTitle,
                initialSelection,
                JavaScriptFileType.INSTANCE,
                (new TreeFileChooser.PsiFileFilter() {
                    @Override
                    public boolean accept(PsiFile file) {
                        VirtualFile virtualFile = file.getVirtualFile();
                        // The base filter itself reads the virtual file, so rejecting null here
                        // keeps it from seeing files that are not backed by a real file.
                        if (virtualFile == null) {
                            return false;
                        }
                        return fileFilter.accept(file);
                    }
                    }),
                true, false);
        return fileChooser;
    }

    @Nullable
    protected TreeClassChooser createTreeClassChooser(@NotNull Project project, @NotNull GlobalSearchScope scope, @Nullable PsiClass initialSelection, @NotNull ClassFilter classFilter) {
        // The chooser excludes inner classes and is limited to the given scope.
        return TreeClassChooserFactory.getInstance(project).createNoInnerClassesScopeChooser(this.myDialogTitle, scope, new ClassFilter() {
            @Override
            public boolean isAccepted(PsiClass aClass) {
                // The base filter runs first, so the JUnit test-class check is evaluated only for
                // concrete classes of the selected module.
                return classFilter.isAccepted(aClass) && JUnitUtil.isTestClass(aClass);
            }
        }, initialSelection);
    }
}
