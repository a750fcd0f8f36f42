/*
 * Deletes the project view selection through the platform delete provider and then, only when
 * something was really removed, drops matching js bundle and page entries from the module's
 * config.json. actionPerformed runs doDelete first, then checks the module config file, then hands
 * the selected virtual files to updateMeteData, which edits the JSON inside a write command.
 */
package com.huawei.tools.idea.actions;

import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.common.ModuleUtil;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.intellij.ide.DeleteProvider;
import com.intellij.ide.actions.DeleteAction;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.RunResult;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Use DeleteAction delete Module/Package/Page/jsBundle
 */
public class HarmonyDeleteAction extends DeleteAction {
    private static final Logger LOG = Logger.getInstance(HarmonyDeleteAction.class);

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        if (e == null) {
            return;
        }
        final DataContext dataContext = e.getDataContext();
        final VirtualFile[] virtualFiles = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(dataContext);
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        Module module = LangDataKeys.MODULE.getData(dataContext);
        // config.json stays untouched unless doDelete reports that a selected element was removed.
        if (!doDelete(project, dataContext)) {
            return;
        }
        File moduleConfig = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
        // Stops when the module path yields no valid config.json, so modules without that file are
        // left as they are.
        if (!CommonProjectUtil.validConfigJsonFile(moduleConfig)) {
            return;
        }
        if (virtualFiles == null || project == null) {
            return;
        }
        updateMeteData(project, moduleConfig, virtualFiles);
    }

    private boolean doDelete(Project project, final DataContext dataContext) {
        // Starts empty so that without a project the method returns false; the selection is
        // captured before deleting so each element can be checked for validity afterwards.
        PsiElement[] selectedPSIElements = new PsiElement[0];
        if (project != null) {
            ProjectView projectView = ProjectView.getInstance(project);
            selectedPSIElements = projectView.getCurrentProjectViewPane().getSelectedPSIElements();
        }
        final DeleteProvider deleteProvider = getDeleteProvider(dataContext);
        if (deleteProvider == null) {
            return false;
        }
        // Failures of the provider are logged, not rethrown, and the validity check below still
        // decides the result.
        try {
            deleteProvider.deleteElement(dataContext);
        } catch (Throwable t) {
            LOG.error(t);
        }
        boolean isDeleted = false;
        for (PsiElement psiElement : selectedPSIElements) {
            if (!psiElement.isValid()) {
                isDeleted = true;
                break;
            }
        }
        // A deleted PSI element becomes invalid, so one invalid element in a non-empty selection
        // counts as a successful delete.
        return selectedPSIElements.length != 0 && isDeleted;
    }

    private void updateMeteData(Project project, File moduleConfig, VirtualFile[] virtualFiles) {
        // updateJsonMap is given the config file before the write command starts, and updateJson
        // then edits it inside WriteCommandAction so the change runs under write access as one
        // command.
        com.huawei.tools.idea.json.ConfigJsonManager manager = com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE;
        manager.updateJsonMap(moduleConfig);
        RunResult execute = new WriteCommandAction.Simple(project) {
            @Override
            protected void run() {
                manager.updateJson(moduleConfig, (json) -> {
                    for (VirtualFile f : virtualFiles) {
                        VirtualFile parentFile = f.getParent();
                        // Example: deleting js/default gives deleteJsBundleName("default"), while
                        // deleting js/default/pages/index skips this branch and, since its parent
                        // is pages, gives deletePage("index", "default"); a file named js itself
                        // is passed as bundle name js.
                        if (f.getName().equals("js") || (parentFile.getCanonicalPath() != null && parentFile.getName().equals("js"))) {
                            json.deleteJsBundleName(f.getName());
                        } else if (parentFile.getCanonicalPath() != null && parentFile.getName().equals("pages")) {
                            VirtualFile grandParentFile = parentFile.getParent();
                            json.deletePage(f.getName(), grandParentFile.getName());
                        } else if (f.getName().equals("pages")) {
                            json.deletePage(f.getName(), parentFile.getName());
                        }
                    }
                });
            }
        }.execute();
        // Exceptions from the command come back in RunResult rather than being thrown, so they are
        // logged here.
        Throwable throwable = execute.getThrowable();
        if (throwable != null) {
            LOG.error(ProjectMgmtBundle.message("action.delete.faild.info"), throwable);
        }
    }
}
