/*
 * Lets the user browse for the test target of a run configuration in the module chosen by the
 * module selector, and returns what was picked as a string. For a JS module it offers script files
 * and returns the chosen file name without its extension. Otherwise it offers concrete classes and
 * returns the chosen class's qualified name. The base class builds the search scope, the filters
 * and the initial selection from the current field text, and subclasses create the actual chooser
 * dialogs through the two abstract factory methods.
 */
package com.huawei.ohostest.testartifacts.instrumented;

import com.huawei.ohostest.utils.OhosTestUtils;
import com.intellij.CommonBundle;
import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.configuration.BrowseModuleValueActionListener;
import com.intellij.execution.ui.ConfigurationModuleSelector;
import com.intellij.ide.util.ClassFilter;
import com.intellij.ide.util.TreeClassChooser;
import com.intellij.ide.util.TreeFileChooser;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HarmonyClassBrowserBase extends BrowseModuleValueActionListener {
    /**
     * Supplies the module whose scope drives both the class and the file search; it is read each
     * time a dialog is opened.
     */
    protected final ConfigurationModuleSelector myModuleSelector;
    protected final String myDialogTitle;
    /**
     * When true, the search scope also covers library classes; otherwise only the module and its
     * dependency modules.
     */
    protected final boolean myIncludeLibraryClasses;

    public HarmonyClassBrowserBase(@NotNull Project project, @NotNull ConfigurationModuleSelector moduleSelector, @NotNull String dialogTitle, boolean includeLibraryClasses) {
        super(project);
        this.myIncludeLibraryClasses = includeLibraryClasses;
        this.myDialogTitle = dialogTitle;
        this.myModuleSelector = moduleSelector;
    }

    /**
     * Returns null when no module is selected, when the subclass gives no chooser, or when the
     * user picks nothing.
     */
    protected String showDialog() {
        Project project = this.getProject();
        JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
        Module module = this.myModuleSelector.getModule();
        // An absent module path becomes an empty string, which is then passed to the JS module
        // check.
        String modulePath = OhosTestUtils.getModulePath(this.myModuleSelector.getModule()).orElse("");
        if (module == null) {
            Messages.showErrorDialog(project, ExecutionBundle.message("module.not.specified.error.text", new Object[0]), CommonBundle.getErrorTitle());
            return null;
        } else {
            // JS modules take the file-based dialog instead of the class-based one, and its empty
            // result is turned into null.
            if (OhosTestUtils.isJsModule(modulePath)) {
                return this.showJsDialog(project, module, modulePath).orElse(null);
            } else {
                GlobalSearchScope scope = this.myIncludeLibraryClasses ? module.getModuleWithDependenciesAndLibrariesScope(true) : module.getModuleWithDependenciesScope();
                // The field's current text is used as the initial selection when it resolves to a
                // class in the scope; otherwise the dialog opens with no selection.
                PsiClass initialSelection = facade.findClass(this.getText(), scope);
                TreeClassChooser chooser = this.createTreeClassChooser(project, scope, initialSelection, new ClassFilter() {
                    @Override
                    public boolean isAccepted(PsiClass aClass) {
                        // Interfaces can never be a run target, so they are rejected before the
                        // file check.
                        if (aClass.isInterface()) {
                            return false;
                        } else {
                            VirtualFile file = aClass.getContainingFile().getVirtualFile();
                            // Only classes whose file belongs to the selected module are kept. This
                            // excludes classes from dependency modules that the scope itself
                            // includes.
                            if (file == null || !module.getModuleScope().contains(file)) {
                                return false;
                            }
                            // A class with no modifier list is accepted; only classes explicitly
                            // marked abstract are rejected.
                            PsiModifierList modifierList = aClass.getModifierList();
                            return modifierList == null || !modifierList.hasModifierProperty("abstract");
                        }
                    }
                });
                if (chooser == null) {
                    return null;
                } else {
                    // The selection is read only after the dialog has been shown, so a dismissed
                    // dialog yields null here.
                    chooser.showDialog();
                    PsiClass selClass = chooser.getSelected();
                    return selClass != null ? selClass.getQualifiedName() : null;
                }
            }
        }
    }

    private Optional<String> showJsDialog(Project project, Module module, String modulePath) {
        GlobalSearchScope scope = this.myIncludeLibraryClasses ? module.getModuleWithDependenciesAndLibrariesScope(true) : module.getModuleWithDependenciesScope();
        // The initial file is searched by exact name across the whole project, not the module
        // scope; for field text "MainAbility" it looks for "MainAbility.js" and takes the first
        // match found.
        PsiFile[] fileList = FilenameIndex.getFilesByName(project, this.getText() + ".js", GlobalSearchScope.projectScope(project));
        PsiFile initialSelection = null;
        if (fileList != null && fileList.length > 0) {
            initialSelection = fileList[0];
        }
        TreeFileChooser chooser = this.createTreeFileChooser(project, scope, initialSelection, new TreeFileChooser.PsiFileFilter() {
            @Override
            public boolean accept(PsiFile psiFile) {
                VirtualFile file = psiFile.getVirtualFile();
                // A file must pass the module's JS list check and also belong to the selected module.
                if (!OhosTestUtils.checkJSFileInList(psiFile.getName(), modulePath)) {
                    return false;
                }
                if (file != null && module.getModuleScope().contains(file)) {
                    return true;
                }
                return false;
            }
        });
        if (chooser == null) {
            return Optional.empty();
        }
        chooser.showDialog();
        // The returned name drops the last three characters, so "MainAbility.js" becomes
        // "MainAbility".
        PsiFile psiFile = chooser.getSelectedFile();
        // strip the ".js" extension
        return (psiFile != null) ? Optional.of(psiFile.getName().substring(0, psiFile.getName().length() - 3)) : Optional.empty();
    }

    /**
     * Implementations are expected to apply the given filter; a null return makes the JS dialog
     * return an empty result.
     */
    @Nullable
    protected abstract TreeFileChooser createTreeFileChooser(@NotNull Project project, @NotNull GlobalSearchScope scope, @Nullable PsiFile initialSelection, @NotNull TreeFileChooser.PsiFileFilter fileFilter);

    /**
     * Implementations are expected to apply the given filter; a null return makes showDialog
     * return null.
     */
    @Nullable
    protected abstract TreeClassChooser createTreeClassChooser(@NotNull Project project, @NotNull GlobalSearchScope scope, @Nullable PsiClass initialSelection, @NotNull ClassFilter classFilter);
}
