/*
 * Action that opens the "OhosBuild Variants" tool window and selects the variant editor for the
 * module in the current context. getSelectedGradleModule first tries the module from the context,
 * then the module that owns the selected file. It prefers one with a Gradle facet but may also
 * return a module without one. Both actionPerformed and update then require a Harmony facet on the
 * result, so the action works only for modules that have one.
 */
package com.huawei.hap.actions;

import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.huawei.hap.buildvariants.OhosBuildVariantView;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectOhosVariantAction extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (event == null) {
            return;
        }
        Project project = event.getProject();
        if (project == null) {
            return;
        }
        // The result may be a module without a Gradle facet. Only the Harmony facet check below
        // filters the result, not the Gradle test.
        Optional<Module> module = getSelectedGradleModule(event);

        if (!module.isPresent() || HarmonyFacet.getInstance(module.get()) == null) {
            return;
        }

        ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
        ToolWindow toolWindow = toolWindowManager.getToolWindow("OhosBuild Variants");
        if (toolWindow != null) {
            // Selection runs in the callback given to activate, so it happens only after the tool
            // window has been activated; if the window is not registered, nothing happens.
            toolWindow.activate(
                    () -> {
                        OhosBuildVariantView view = OhosBuildVariantView.getInstance(project);
                        view.findAndSelectVariantEditor(module.get());
                    });
        }
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        if (event == null) {
            return;
        }
        Optional<Module> module = getSelectedGradleModule(event);
        // Only the enabled state is set; visibility is left as it is, so the item can show up
        // greyed out.
        event.getPresentation().setEnabled(module.isPresent() && HarmonyFacet.getInstance(module.get()) != null);
    }

    private static Optional<Module> getSelectedGradleModule(AnActionEvent event) {
        DataContext dataContext = event.getDataContext();
        // The context module wins if it has a Gradle facet; the selected file is consulted only
        // when it does not.
        Module module = LangDataKeys.MODULE_CONTEXT.getData(dataContext);
        if (isGradleModule(module)) {
            return Optional.of(module);
        }

        Project project = event.getProject();
        if (project != null) {
            VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
            if (virtualFile != null) {
                ProjectFileIndex projectFileIndex = ProjectFileIndex.SERVICE.getInstance(project);
                if (projectFileIndex == null) {
                    // With no file index, the context module is returned even when it has no
                    // Gradle facet.
                    return Optional.ofNullable(module);
                }
                // This replaces the context module, so when the file's module also has no Gradle
                // facet, that module (or null) is returned instead of the context module.
                module = projectFileIndex.getModuleForFile(virtualFile);
                if (isGradleModule(module)) {
                    return Optional.of(module);
                }
            }
        }
        return Optional.ofNullable(module);
    }

    private static boolean isGradleModule(@Nullable Module module) {
        return module != null && GradleFacet.isAppliedTo(module);
    }
}
