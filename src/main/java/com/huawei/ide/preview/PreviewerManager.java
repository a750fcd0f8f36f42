/*
 * Drives a previewer tool window in an IntelliJ-based IDE by listening to editor, project,
 * file-system and tool-window events and making the window available only when the selected file's
 * module passes PropertyUtil.isPreviewModule. When the window becomes visible, repaintWindow
 * checks Gradle sync and the current file, then either builds the shared PreviewerForm or asks it
 * to restart its preview server; when it becomes hidden, the form's simulator is stopped. The
 * fields myToolWindow, currentPsiFile and currentModule are shared mutable state written by
 * several listeners and read later by the dialog and form setup. ToolWindowListener is registered
 * only when projectOpened fires for this project. SDK update and JS uninstall topics make it kill
 * background processes and write the outcome into the caller's object.
 */
package com.huawei.ide.preview;

import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.huawei.deveco.common.message.previewer.PreviewChangeTopic;
import com.huawei.deveco.common.message.previewer.PreviewerSdkUpdateListener;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallTopic;
import com.huawei.ide.log.PreviewerLogToolWindow;
import com.huawei.ide.parser.ConfigJsonParser;
import com.huawei.ide.trace.Trace;
import com.huawei.ide.util.PropertyUtil;
import com.huawei.ide.util.gradle.SyncState;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.PsiAwareFileEditorManagerImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ToolWindowType;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * preview manager class
 * implement relevant business processes and manage preview forms
 */
public class PreviewerManager implements DumbAware {
    /**
     * Tool window id; with "Log" appended it also names the log window used in repaintWindow.
     */
    private static final String TOOL_ID = "Previewer";
    private static final Logger LOG = Logger.getInstance("#com.huawei.ide.preview.PreviewerManager");
    /**
     * Created on the first visible repaint and reused, so later shows only restart the preview
     * server.
     */
    private PreviewerForm previewerForm;
    private Project myProject;
    private PsiFile currentPsiFile;
    private Module currentModule;
    private FileEditorManager myFileEditorManager;
    /**
     * Null until resolved by ToolWindowListener or setToolWindow.
     */
    private ToolWindow myToolWindow = null;
    /**
     * Visibility seen at the previous stateChanged call; comparing against it turns repeated state
     * events into single show or hide transitions.
     */
    private boolean isToolWindowVisible = false;
    /**
     * Its getLastSync result must be true for repaintWindow to go on to preview.
     */
    private SyncState syncState;

    /**
     * Construction method
     *
     * @param project           project
     * @param myFileEditManager File Edit Manager
     */
    public PreviewerManager(Project project, FileEditorManager myFileEditManager) {
        myProject = project;
        myFileEditorManager = myFileEditManager;
        // The connection is bound to the project, so every subscription below ends when the
        // project is disposed.
        final MessageBusConnection connection = project.getMessageBus().connect(project);
        syncState = SyncState.getInstance(myProject);
        connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new MyFileEditorManagerListener());
        // The same listener class also takes project lifecycle events; its projectOpened is what
        // registers ToolWindowListener.
        connection.subscribe(ProjectManager.TOPIC, new MyFileEditorManagerListener());
        connection.subscribe(VirtualFileManager.VFS_CHANGES, new MyFileChangeListener());
        // "fail" overwrites any STATUS, while "success" is only added when none is set. For
        // example, if STATUS is already "fail" and killAllProcess succeeds, putIfAbsent keeps
        // "fail". With no form yet, the result is "success".
        connection.subscribe(PreviewChangeTopic.PREVIEWER_SDK_UPDATE_TOPIC, (PreviewerSdkUpdateListener) result -> {
            if (previewerForm != null && !previewerForm.killAllProcess()) {
                result.put("STATUS", "fail");
            } else {
                result.putIfAbsent("STATUS", "success");
            }
            // The window is hidden on the event thread whatever the outcome.
            ApplicationManager.getApplication().invokeLater(() -> {
                if (myToolWindow != null) {
                    myToolWindow.hide(null);
                }
            });
        });
        connection.subscribe(SdkUninstallTopic.UNINSTALL_JS.topic(), (SdkUninstallListener) context -> {
            // The success flag mirrors whether the webpack process was killed; the window is
            // hidden either way.
            if (WebPackManager.getInstance(myProject).killWebpack()) {
                context.setSuccess(true);
            } else {
                context.setSuccess(false);
            }
            ApplicationManager.getApplication().invokeLater(() -> {
                if (myToolWindow != null) {
                    myToolWindow.hide(null);
                }
            });
        });
    }

    /**
     * Runs on the hidden-to-visible transition. The order is: make the log window reachable,
     * refuse during or after a failed sync, resolve file and module, check the file kind, then
     * build or restart the form.
     */
    private void repaintWindow() {
        ToolWindow logWindow = ToolWindowManager.getInstance(myProject).getToolWindow(PreviewerManager.TOOL_ID + "Log");
        // Log window and its stripe button are enabled first so messages printed below can be
        // seen.
        if (!logWindow.isAvailable() || !logWindow.isShowStripeButton()) {
            logWindow.setAvailable(true, null);
            logWindow.setShowStripeButton(true);
        }
        // Sync still running or last sync not successful: the window is hidden and a log message
        // printed, before any file is examined.
        if (GradleSyncState.getInstance(myProject).isSyncInProgress() || !syncState.getLastSync()) {
            ApplicationManager.getApplication().invokeLater(() -> {
                myToolWindow.hide(null);
                PreviewerLogToolWindow.printLogAndNotify(myProject, "Gradle Sync not finished or failed. Please try later.");
            });
            return;
        }
        // Null when no editor file is current, which leads straight to the unsupported-file
        // dialog.
        VirtualFile currentVirtualFile = getCurrentFile();
        if (currentVirtualFile == null) {
            showUnSupportFileDialog();
            return;
        }
        PsiManager psiManager = PsiManager.getInstance(myProject);
        Objects.requireNonNull(psiManager, "psiManager should not be null");
        currentPsiFile = psiManager.findFile(currentVirtualFile);
        currentModule = ProjectFileIndex.SERVICE.getInstance(myProject).getModuleForFile(currentVirtualFile);
        // A file is accepted only if it has a module and is at least one of the four kinds
        // checked: ability slice, JS preview file, ability, or layout XML.
        if (currentModule == null || (!PropertyUtil.isAbilitySlice(currentPsiFile, myProject) &&
                !PropertyUtil.isJsPreviewFile(currentModule, currentPsiFile)
                && !PropertyUtil.isAbility(currentPsiFile, myProject) && !PropertyUtil.isLayoutXmlFile(currentPsiFile))) {
            showUnSupportFileDialog();
            return;
        }
        // First show builds the form with module, window, file and editor manager; later shows
        // pass only the current module and file to startPreviewServer.
        if (previewerForm == null) {
            previewerForm = PreviewerForm.getInstance(myProject);
            previewerForm.setModule(currentModule).setToolWindow(myToolWindow).setFile(currentPsiFile).setFileEditorManager(myFileEditorManager).build();
        } else {
            previewerForm.startPreviewServer(currentModule, currentPsiFile);
        }
    }

    /**
     * PsiAwareFileEditorManagerImpl exposes its current file directly; other managers fall back to
     * the selected editor's file.
     */
    private VirtualFile getCurrentFile() {
        if (myFileEditorManager instanceof PsiAwareFileEditorManagerImpl) {
            return ((PsiAwareFileEditorManagerImpl) myFileEditorManager).getCurrentFile();
        } else {
            return myFileEditorManager.getSelectedEditor().getFile();
        }
    }

    /**
     * Picks a message key: "page.unable.to.preview" when a module is known, the extension is hml,
     * css, js or visual, and ConfigJsonParser gives the page path "unsupported"; otherwise
     * "unable.to.preview". A css file in such a module gets the page key; a java file gets the
     * generic one.
     */
    private void showUnSupportFileDialog() {
        String fileType = "";
        if (getCurrentFile() != null) {
            // The extension comes from currentPsiFile as last set by repaintWindow or an editor
            // listener.
            fileType = currentPsiFile.getVirtualFile().getExtension();
        }
        String pageUnConfigured = currentModule != null && ("hml".equals(fileType) || "css".equals(fileType)
                || "js".equals(fileType) || "visual".equals(fileType))
                && "unsupported".equals(ConfigJsonParser.getInstance(currentModule).getPagePath(currentPsiFile))
                ? "page.unable.to.preview" : "unable.to.preview";
        // Hiding and the dialog are deferred to the event thread.
        ApplicationManager.getApplication().invokeLater(() -> {
            myToolWindow.hide(null);
            Messages.showOkCancelDialog(PropertyUtil.getPromptInformation(currentPsiFile,
                findModuleByFile(currentPsiFile), pageUnConfigured),
                TOOL_ID, "ok", "cancel", Messages.getWarningIcon());
        });
    }

    /**
     * Called on the visible-to-hidden transition; stops the simulator and calls
     * loadToolJProgressBar, and does nothing before the form exists.
     */
    private void resetWindow() {
        if (previewerForm != null) {
            previewerForm.stopSimulator();
            previewerForm.loadToolJProgressBar();
        }
    }

    /**
     * Also overwrites currentPsiFile and currentModule as a side effect. Empty when the editor is
     * null, its document has no PSI file, or the file belongs to no module.
     */
    @Nullable
    private Optional<Module> getModuleFromEditor(TextEditor textEditor) {
        if (textEditor != null && textEditor.getEditor() != null) {
            Document document = textEditor.getEditor().getDocument();
            currentPsiFile = PsiDocumentManager.getInstance(myProject).getPsiFile(document);
            if (this.currentPsiFile != null) {
                this.currentModule = findModuleByFile(currentPsiFile);
                return Optional.ofNullable(currentModule);
            }
            return Optional.ofNullable(null);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Maps the file through the project file index; yields null for files outside any module.
     */
    @Nullable
    private Module findModuleByFile(@NotNull PsiFile psiFile) {
        Objects.requireNonNull(psiFile, "psiFile should not be null");
        VirtualFile file = psiFile.getVirtualFile();
        return ProjectFileIndex.SERVICE.getInstance(myProject).getModuleForFile(file);
    }

    private class ToolWindowListener implements ToolWindowManagerListener {
        /**
         * Fires for every tool window change, so the previewer id is looked up lazily and a
         * disposed project is ignored.
         */
        public void stateChanged(ToolWindowManager toolWindowManager) {
            if (myProject.isDisposed()) {
                return;
            }
            if (myToolWindow == null) {
                myToolWindow = ToolWindowManager.getInstance(myProject).getToolWindow(TOOL_ID);
            }
            // In inspector mode nothing is updated, not even isToolWindowVisible.
            if (previewerForm != null && previewerForm.isInspectorMode()) {
                return;
            }
            if (myToolWindow != null && myToolWindow.isAvailable()) {
                // Sliding or unpinned docked states are forced back to pinned DOCKED, and a
                // warning is shown later on the event thread.
                if (myToolWindow.getType().equals(ToolWindowType.SLIDING) || (myToolWindow.getType().equals(ToolWindowType.DOCKED)
                &&  myToolWindow.isAutoHide())) {
                    myToolWindow.setType(ToolWindowType.DOCKED, null);
                    myToolWindow.setAutoHide(false);
                    ApplicationManager.getApplication().invokeLater(() -> Messages.showOkCancelDialog("Previewer does not support the unDock or Dock Unpinned",
                            TOOL_ID, "ok", "cancel", Messages.getWarningIcon()));
                }
                // Hidden to visible traces true then repaints; visible to hidden resets then
                // traces false; unchanged visibility only records the state.
                boolean isVisible = myToolWindow.isVisible();
                if (isVisible && !isToolWindowVisible) {
                    trace(true);
                    repaintWindow();
                }
                if (!isVisible && isToolWindowVisible) {
                    resetWindow();
                    trace(false);
                }
                isToolWindowVisible = isVisible;
            }
        }

        /**
         * Sends a ClickPreviewer trace with engine path, extension and status; with no current
         * file the module is null and both strings are empty.
         */
        private void trace(boolean isVisible) {
            VirtualFile file = getCurrentFile();
            Module module = null;
            String sdkVersion = "";
            String extension = "";
            if (file != null) {
                module = ModuleUtilCore.findModuleForFile(file, myProject);
                sdkVersion = PropertyUtil.tryGettingEnginePath(module);
                extension = file.getExtension();
            }
            JSONObject traceInfo = new JSONObject();
            traceInfo.put("SdkVersion", sdkVersion);
            traceInfo.put("ExtensionName", extension);
            traceInfo.put("Status", isVisible);
            Trace.getInstance(myProject).trace("ClickPreviewer", module, traceInfo);
        }
    }

    private class MyFileEditorManagerListener implements FileEditorManagerListener, ProjectManagerListener {
        /**
         * Once the last open file closes, the window is hidden and made unavailable, with
         * invokeAndWait blocking until that is done.
         */
        public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
            VirtualFile[] fileList = Objects.requireNonNull(source.getOpenFiles(), "fileList should not be null");
            if (fileList.length == 0) {
                ApplicationManager.getApplication().invokeAndWait(() -> {
                    if (myToolWindow != null) {
                        myToolWindow.hide(null);
                        myToolWindow.setAvailable(false, null);
                    }
                });
            }
        }

        /**
         * Deferred until indexing ends; only text editors whose file maps to a module update the
         * window.
         */
        public void selectionChanged(@NotNull FileEditorManagerEvent event) {
            DumbService.getInstance(myProject).smartInvokeLater(() -> {
                final FileEditor newEditor = event.getNewEditor();
                if (newEditor instanceof TextEditor) {
                    final Optional<Module> modules = getModuleFromEditor((TextEditor) newEditor);
                    Objects.requireNonNull(modules, "modules should not be null");
                    if (modules.isPresent()) {
                        final Module module = modules.get();
                        setToolWindow(module);
                    }
                }
            });
        }

        @Override
        public void projectOpened(@NotNull Project project) {
            // Events for other projects are ignored.
            if (project != myProject) {
                return;
            }
            ApplicationManager.getApplication()
                .invokeAndWait(() -> project.getMessageBus().connect(project).subscribe(ToolWindowManagerListener.TOPIC, new ToolWindowListener()));
        }

        @Override
        public void projectClosingBeforeSave(@NotNull Project project) {
            if (project == myProject) {
                if (SystemInfo.isWindows && myToolWindow != null) {
                    myToolWindow.hide(null);
                }
                PreviewerForm.getInstance(project).killAllProcess();
                PreviewerForm.getInstance(project).dispose();
                WebPackManager.getInstance(project).killWebpack();
            }
        }
    }

    private class MyFileChangeListener implements BulkFileListener {
        /**
         * Any content change in the batch triggers a refresh, whichever file it touches; the scan
         * stops at the first match.
         */
        public void after(@NotNull List<? extends VFileEvent> events) {
            Objects.requireNonNull(events, "events should not be null");
            boolean isCurrentFileChanged = false;
            for (VFileEvent event : events) {
                if (event instanceof VFileContentChangeEvent) {
                    isCurrentFileChanged = true;
                    break;
                }
            }
            if (isCurrentFileChanged) {
                // After indexing, the module is recomputed from the first selected text editor,
                // and the window only updates if a PSI file was resolved.
                DumbService.getInstance(myProject).smartInvokeLater(() -> {
                    final Optional<Module> modules = getModuleFromEditor(getActiveEditor(null));
                    Objects.requireNonNull(modules, "modules should not be null");
                    if (modules.isPresent() && currentPsiFile != null) {
                        setToolWindow(modules.get());
                    }
                });
            }
        }
    }
   /**
    * Preview modules get the window fetched and made available; otherwise a known window is hidden
    * and made unavailable.
    */
   private void setToolWindow(Module module) {
       if (PropertyUtil.isPreviewModule(module)) {
           myToolWindow = ToolWindowManager.getInstance(myProject).getToolWindow(TOOL_ID);
           if (myToolWindow != null) {
               myToolWindow.setAvailable(true, null);
           }
       } else if (myToolWindow != null) {
           myToolWindow.hide(null);
           myToolWindow.setAvailable(false, null);
       }
   }

    /**
     * Without read access it reruns itself inside a read action, so the second call takes the else
     * branch. The result is the first TextEditor among the selected editors, or null.
     */
    @Nullable
    private TextEditor getActiveEditor(@Nullable PsiFile file) {
        if (!ApplicationManager.getApplication().isReadAccessAllowed()) {
            return ApplicationManager.getApplication().runReadAction((Computable<TextEditor>) (() -> getActiveEditor(file)));
        } else {
            ApplicationManager.getApplication().assertReadAccessAllowed();
            return (TextEditor) Arrays.stream(myFileEditorManager.getSelectedEditors())
                .filter(editor -> editor instanceof TextEditor)
                .findFirst()
                .orElse(null);
        }
    }
}
