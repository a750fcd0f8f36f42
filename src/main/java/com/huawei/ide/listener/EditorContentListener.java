/*
 * Watches document saves and, while the Previewer tool window is visible, decides whether the save
 * should rebuild preview resources and restart the preview. beforeDocumentSaving defers its work
 * with invokeLater, checks the project, tool window, module and PSI file, and uses needRestart to
 * filter by module and file location. A per-project flag in IS_HOT_SWAPPING stops a second build
 * from starting while one runs; the callbacks in handleHotSwap clear it on success or failure. For
 * engine types other than ability, slice and xml, a save only records a trace.
 */
package com.huawei.ide.listener;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ide.preview.PreviewerForm;
import com.huawei.ide.trace.Trace;
import com.huawei.ide.util.PropertyUtil;
import com.huawei.ide.util.gradle.GradleUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileDocumentManagerListener;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectLocator;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class EditorContentListener implements FileDocumentManagerListener {

    private static final Logger LOG = Logger.getInstance(EditorContentListener.class);

    /**
     * Per-project build-in-progress flag. It is true from just before handleHotSwap starts the
     * Gradle build until its callback runs; a missing entry means no build is running.
     */
    private static final Map<Project, Boolean> IS_HOT_SWAPPING = new ConcurrentHashMap<>();

    @Override
    public void beforeDocumentSaving(@NotNull Document document) {
        // The work runs later on the event dispatch thread, after the save callback has returned,
        // not inside beforeDocumentSaving itself.
        ApplicationManager.getApplication().invokeLater(() -> {
            VirtualFile file = FileDocumentManager.getInstance().getFile(document);
            Project project = ProjectLocator.getInstance().guessProjectForFile(file);
            if (null == project || null == file) {
                return;
            }
            ToolWindow toolWindowService = ToolWindowManager.getInstance(project).getToolWindow("Previewer");
            if (toolWindowService == null || !toolWindowService.isVisible()) {
                return;
            }
            Module currentModule = ModuleUtilCore.findModuleForFile(file, project);
            PsiFile currentFile = PsiManager.getInstance(project).findFile(file);
            if (currentModule == null || currentFile == null) {
                return;
            }
            String currentEngineType = PreviewerForm.getInstance(project).getEngineType();
            if ("ability".equals(currentEngineType) || "slice".equals(currentEngineType)
                    || "xml".equals(currentEngineType)) {
                // Saves that need no rebuild return before the flag is touched and before tracing,
                // so for these engine types they record no save trace.
                if (!needRestart(project, currentModule, file, currentEngineType)) {
                    return;
                }
                // A missing entry is seeded as false so that the get on the next line cannot unbox
                // null.
                if (!IS_HOT_SWAPPING.containsKey(project)) {
                    IS_HOT_SWAPPING.put(project, false);
                }
                // If a build is already running, this save is dropped rather than queued; its
                // changes show only after a later qualifying save.
                if (IS_HOT_SWAPPING.get(project)) {
                    return;
                }
                // Only the callbacks in handleHotSwap reset this, so a build that never calls back
                // leaves the project blocked from further hot swaps.
                IS_HOT_SWAPPING.put(project, true);
            } else {
                // Any other engine type, including null, gets the trace but no rebuild.
                Trace.getInstance(project).trace("PreviewSaveCode", currentModule, new JSONObject());
                return;
            }

            // record code save trace data.
            Trace.getInstance(project).trace("PreviewSaveCode", currentModule, new JSONObject());

            handleHotSwap(project, currentModule, currentFile, currentEngineType);
        });
    }

    /**
     * Checks whether the saved file belongs to the previewed module and
     * requires the preview resources to be rebuilt.
     *
     * @param project       current project
     * @param currentModule current module
     * @param file current file
     * @param currentEngineType current engine type
     */
    private boolean needRestart(Project project, Module currentModule, VirtualFile file, String currentEngineType) {
        // check module
        Module selectedModule = PreviewerForm.getInstance(project).getCurrentModule();
        // Reference comparison: only a file in the module currently shown by the previewer counts.
        if (currentModule != selectedModule) {
            return false;
        }

        // java files always need a rebuild unless the engine type is xml
        if ("JAVA".equals(file.getFileType().getName()) && !currentEngineType.equals("xml")) {
            return true;
        }

        // other files need to be in the element or layout directory
        String path = StringUtil.notNullize(file.getCanonicalPath());
        // Example: with module path /p/entry and file
        // /p/entry/src/main/resources/base/layout/main.xml, stripping the prefix leaves
        // base/layout/main.xml, dropping the first segment leaves layout/main.xml, and cutting at
        // the next slash gives layout, so the result is true; base/element.json becomes
        // element.json and gives false.
        String resourcePath = PropertyUtil.getModulePath(currentModule) + "/src/main/resources/";
        if (path.startsWith(resourcePath)) {
            path = path.substring(resourcePath.length());
        }
        if (path.contains("/")) {
            path = path.substring(path.indexOf("/") + 1);
        }
        if (path.contains("/")) {
            path = path.substring(0, path.indexOf("/"));
        }
        return "element".equals(path) || "layout".equals(path);
    }

    private void handleHotSwap(Project project, Module currentModule, PsiFile currentFile, String currentEngineType) {
        // The build result decides the next step: success restarts the preview and failure does
        // not, and both paths clear the flag so later saves can trigger builds again.
        GradleUtil.buildPreviewResource(project, currentModule, currentFile, currentEngineType, new TaskCallback() {
            @Override
            public void onSuccess() {
                // The xml engine restarts the XML preview and ability or slice restarts the Java
                // preview; the flag is cleared only after the restart call returns.
                if (currentEngineType.equals("xml")) {
                    PreviewerForm.getInstance(project).restartXml();
                } else {
                    PreviewerForm.getInstance(project).restartJava();
                }
                IS_HOT_SWAPPING.put(project, false);
            }

            @Override
            public void onFailure() {
                IS_HOT_SWAPPING.put(project, false);
            }
        });
    }
}
