/*
 * Keeps one manager per project in a static map and uses it to open, watch and close the simulator
 * and profiler tool windows around a DebugPreviewForm. The runDebugPreviewer overloads set the run
 * type, create the tool windows on first use and build a new form on the UI thread, which starts
 * the server. A tool-window state listener follows visibility changes of both windows and rebuilds
 * or tears down the preview and profiler surfaces to match. The myVisible and myProfileVisible
 * flags make it act only on transitions. reStartDebugPreviewer and changeWatchMode forward to the
 * current form and do nothing when none exists.
 */
package com.huawei.ide.simulator;

import com.huawei.ide.util.PropertyUtil;
import com.huawei.ide.util.TaskDebugCallback;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ToolWindowType;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;

import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

/**
 * preview manager
 *
 */
public class DebugPreviewManager implements DumbAware {
    /**
     * PREVIEW_TOOL_ID
     */
    public static final String PREVIEW_TOOL_ID = "Simulator";
    private static final String PROFILE_TOOL_ID = "Simulator Profiler";
    /**
     * Static registry of managers by project: an entry is added on construction and removed when
     * the project is disposed, so getInstance returns null for a project that has no live manager.
     */
    private static HashMap<Project, DebugPreviewManager> managerHashMap = new HashMap<>();

    private final Project myProject;
    /**
     * Replaced by each runDebugPreviewer call and cleared by stopDebugPreviewer; null before the
     * first run.
     */
    private DebugPreviewForm debugPreviewer;
    private ToolWindow myToolWindow;
    private ToolWindow myProfileWindow;
    private Module module;
    /**
     * "Debug" or "Running" once a run has been requested, null before that.
     */
    private String runType;
    /**
     * Visibility recorded at the last state event, so the listener reacts only when visibility
     * flips and not on every event.
     */
    private boolean myVisible = false;
    private boolean myProfileVisible = false;

    /**
     * DebugPreviewManager
     *
     * @param myProject current project
     */
    public DebugPreviewManager(Project myProject) {
        this.myProject = myProject;
        // Because registration happens here, the latest manager created for a project replaces any
        // earlier one in the map.
        managerHashMap.put(myProject, this);
        Disposer.register(myProject, () -> managerHashMap.remove(myProject));
    }

    @Nullable
    public static DebugPreviewManager getInstance(Project project) {
        if (managerHashMap.containsKey(project)) {
            return managerHashMap.get(project);
        } else {
            return null;
        }
    }

    /**
     * Init simulator and profiler tool windows
     */
    private void initToolWindow() {
        // Both windows are created together, and state changes are only followed once this has run
        // during a first run.
        myToolWindow = PropertyUtil.initWindow(myProject, PREVIEW_TOOL_ID);
        myProfileWindow = PropertyUtil.initWindow(myProject, PROFILE_TOOL_ID);
        // 添加预览窗口监听器
        addDebugPreviewStateChange();
    }

    // 添加预览布局变化事件
    private void addDebugPreviewStateChange() {
        // The connection is tied to the project, so the subscription ends when the project is
        // disposed. Every tool window event, whichever window caused it, re-checks both the
        // simulator and profiler windows.
        myProject.getMessageBus().connect(myProject).subscribe(
                ToolWindowManagerListener.TOPIC, new ToolWindowManagerListener() {
                    @Override
                    public void stateChanged(ToolWindowManager toolWindowManager) {
                        if (myProject.isDisposed()) {
                            return;
                        }

                        ToolWindow previewerWindow =
                                ToolWindowManager.getInstance(myProject).getToolWindow("Previewer");
                        changeSimulatorWindow(previewerWindow);
                        changeProfileWindow();
                    }
                });
    }

    private void changeSimulatorWindow(ToolWindow previewerWindow) {
        // Nothing happens until the simulator window exists and is available.
        if (myToolWindow == null || !myToolWindow.isAvailable()) {
            return;
        }
        boolean visible = myToolWindow.isVisible();
        // A sliding window, or a docked window set to auto-hide, is put back as a pinned docked
        // window, and a warning dialog is shown later on the UI thread.
        if (myToolWindow.getType().equals(ToolWindowType.SLIDING)
                || myToolWindow
                .getType()
                .equals(ToolWindowType.DOCKED)
                && myToolWindow.isAutoHide()) {
            myToolWindow.setType(ToolWindowType.DOCKED, null);
            myToolWindow.setAutoHide(false);
            ApplicationManager.getApplication()
                    .invokeLater(
                            () ->
                                    Messages.showOkCancelDialog(
                                            "Simulator does not support the unDock or Dock Unpinned",
                                            "Simulator",
                                            "ok",
                                            "cancel",
                                            Messages.getWarningIcon()));
        }
        // On becoming visible, a Running preview is started again through repaintWindow. The
        // profiler is offered again with its flag cleared, so its surface is rebuilt the next time
        // it is shown.
        if (visible && !myVisible) {
            repaintWindow();
            ApplicationManager.getApplication()
                    .invokeLater(
                            () -> {
                                if (myProfileWindow == null) {
                                    return;
                                }
                                myProfileWindow.setAvailable(true, null);
                                myProfileVisible = false;
                            });
        }
        // On becoming hidden, a Running preview is torn down and the profiler window is withdrawn.
        if (!visible && myVisible) {
            resetWindow();
            ApplicationManager.getApplication()
                    .invokeLater(
                            () -> {
                                if (myProfileWindow == null) {
                                    return;
                                }
                                myProfileWindow.setAvailable(false, null);
                            });
        }
        myVisible = visible;
    }

    private void changeProfileWindow() {
        if (myProfileWindow == null || !myProfileWindow.isAvailable()) {
            return;
        }
        // Example: a hidden-to-visible change while myProfileVisible is false calls
        // initProfileCefSurface once and then records true. The opposite change disposes the
        // surface later on the UI thread.
        boolean profileVisible = myProfileWindow.isVisible();
        if (profileVisible && !myProfileVisible) {
            debugPreviewer.initProfileCefSurface();
        }

        if (!profileVisible && myProfileVisible) {
            SwingUtilities.invokeLater(
                    () -> {
                        if (debugPreviewer == null) {
                            return;
                        }
                        debugPreviewer.resetProfileCefSurface();
                    });
        }
        myProfileVisible = profileVisible;
    }

    private void repaintWindow() {
        if (debugPreviewer == null) {
            return;
        }
        // Debug runs are left untouched. For Running runs the form starts or reuses the server
        // again, and its Running path reopens the surface.
        if ("Debug".equals(runType)) {
            return;
        }
        debugPreviewer.startPreviewServer(module);
    }

    private void resetWindow() {
        // Same Debug exception as in repaintWindow.
        if ("Debug".equals(runType)) {
            return;
        }
        resetSimulatorWindow();
    }

    private void resetSimulatorWindow() {
        // Stops the simulator and disposes the browser and watcher but leaves the server running;
        // the window content is cleared as well.
        if (debugPreviewer == null) {
            return;
        }
        debugPreviewer.stopSimulator();
        debugPreviewer.resetCefSurface();
        if (myToolWindow != null) {
            myToolWindow.getContentManager().removeAllContents(true);
        }
    }

    /**
     * run preview form in model and show
     *
     * @param currentModule   module
     * @param deviceType      deviceType
     * @param port            debug port
     * @param isWatchMode     watch mode
     * @param callback        callback
     * @param callbackProcess processCallBack
     */
    public void runDebugPreviewer(
            Module currentModule,
            String deviceType,
            int port,
            boolean isWatchMode,
            TaskDebugCallback callback,
            TaskDebugCallback callbackProcess) {
        // The fields are set at once, but the form is built later on the UI thread, so until then
        // debugPreviewer still holds its old value. Both branches build the same form; the first
        // also creates the tool windows.
        this.module = currentModule;
        this.runType = "Debug";
        myProfileVisible = false;
        if (myToolWindow == null) {
            ApplicationManager.getApplication()
                    .invokeLater(
                            () -> {
                                initToolWindow();
                                debugPreviewer =
                                        new DebugPreviewForm(
                                                currentModule,
                                                deviceType,
                                                myToolWindow,
                                                myProfileWindow,
                                                this.runType,
                                                isWatchMode,
                                                port,
                                                callback,
                                                callbackProcess);
                            });
        } else {
            ApplicationManager.getApplication()
                    .invokeLater(
                            () -> {
                                debugPreviewer =
                                        new DebugPreviewForm(
                                                currentModule,
                                                deviceType,
                                                myToolWindow,
                                                myProfileWindow,
                                                this.runType,
                                                isWatchMode,
                                                port,
                                                callback,
                                                callbackProcess);
                            });
        }
    }

    /**
     * run preview form in model and show
     *
     * @param currentModule   module
     * @param deviceType      deviceType
     * @param isWatchMode     watch mode
     * @param callback        callback
     * @param callbackProcess processCallBack
     */
    public void runDebugPreviewer(
            Module currentModule,
            String deviceType,
            boolean isWatchMode,
            TaskDebugCallback callback,
            TaskDebugCallback callbackProcess) {
        this.module = currentModule;
        // Same as the Debug overload, but with run type "Running" and no debug port, so the form
        // is built through the constructor that uses port 0.
        this.runType = "Running";
        myProfileVisible = false;
        if (myToolWindow == null) {
            ApplicationManager.getApplication()
                    .invokeLater(
                            () -> {
                                initToolWindow();
                                debugPreviewer =
                                        new DebugPreviewForm(
                                                currentModule,
                                                deviceType,
                                                myToolWindow,
                                                myProfileWindow,
                                                this.runType,
                                                isWatchMode,
                                                callback,
                                                callbackProcess);
                            });
        } else {
            ApplicationManager.getApplication()
                    .invokeLater(
                            () -> {
                                debugPreviewer =
                                        new DebugPreviewForm(
                                                currentModule,
                                                deviceType,
                                                myToolWindow,
                                                myProfileWindow,
                                                this.runType,
                                                isWatchMode,
                                                callback,
                                                callbackProcess);
                            });
        }
    }

    /**
     * show preview form in debug mode,after onLaunchDebug
     */
    public void showDebugPreviewer() {
        // Only Debug runs open the surface here; a Running form opens its own surface once the
        // server is up.
        if (debugPreviewer == null || !runType.equals("Debug")) {
            return;
        }
        ApplicationManager.getApplication().invokeLater(() -> debugPreviewer.initCefSurface());
    }

    /**
     * stop this preview server
     *
     * @param currentModule current module
     */
    public void stopDebugPreviewer(Module currentModule) {
        // A stop request only counts for the module of the current run; modules are matched by
        // name.
        if (module == null || currentModule == null) {
            return;
        }
        if (!module.getName().equals(currentModule.getName())) {
            return;
        }
        // Teardown happens on the UI thread. The simulator surface, profiler surface and server
        // are released and the form is dropped; then both windows are made unavailable unless the
        // project is already disposed.
        ApplicationManager.getApplication().invokeLater(
                () -> {
                    resetSimulatorWindow();
                    if (debugPreviewer != null) {
                        debugPreviewer.resetProfileCefSurface();
                        debugPreviewer.stopServer();
                        debugPreviewer = null;
                    }
                    if (myProject.isDisposed()) {
                        return;
                    }
                    myToolWindow.setAvailable(false, null);
                    myProfileWindow.setAvailable(false, null);
        });
    }

    /**
     * restart the simulator of the current module
     */
    public void reStartDebugPreviewer() {
        if (debugPreviewer == null) {
            return;
        }
        // The bundle path is rebuilt for the stored module and the current run type.
        debugPreviewer.restartSimulator(module);
    }

    /**
     * change server watch model
     *
     * @param watchMode current model
     */
    public void changeWatchMode(boolean watchMode) {
        if (debugPreviewer == null) {
            return;
        }
        // The new mode takes effect on the next change the file watcher sees.
        debugPreviewer.changeHotModule(watchMode);
    }
}
