/*
 * Runs one simulator preview session for an IDE module. It starts or reuses a Node.js preview
 * server, talks to it through a plugin websocket client, and shows the server's web page in a tool
 * window through an embedded JCEF browser. Creating the object starts the server at once in a
 * background task. That task either relaunches the simulator on a server that is already connected
 * or starts a new Node process, then opens the browser surface when the run type and server state
 * allow it. While the surface is shown, a one-second timer polls the built app.js files and, in
 * hot mode, restarts the simulator when they change.
 */
package com.huawei.ide.simulator;

import com.alibaba.fastjson.JSONObject;
import com.huawei.common.ModuleUtil;
import com.huawei.ide.trace.Trace;
import com.huawei.ide.util.NodeJsUtil;
import com.huawei.ide.util.PreviewUtils;
import com.huawei.ide.util.PropertyUtil;
import com.huawei.ide.util.TaskDebugCallback;
import com.huawei.ipc.PluginClientWebSocket;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.psi.PsiFile;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * preview form in debug Mode
 *
 */
public class DebugPreviewForm implements Disposable {
    private static final Logger LOG = Logger.getInstance("#com.huawei.ide.debugPreview.DebugPreviewForm");
    /**
     * Set by startNodeServer after the Node server starts, or replaced by isStartedPreviewServer
     * when the old connection no longer reports a running server; it is null until the first
     * start, and most public methods return early while it is null.
     */
    private PluginClientWebSocket myWebSocketClient;
    /**
     * Polls the built bundles once a second; each watchFileUpdate call cancels and replaces it,
     * and resetCefSurface cancels it.
     */
    private Timer watchDbgFileUpdateTimer;
    private JBCefBrowser cefSurface;
    /**
     * Makes sure only one thread at a time runs the body of startNodeServer.
     */
    private Lock lock;
    private JBCefBrowser profileCefSurface;

    /**
     * Modification times last seen for the lite and rich app.js files; the timer compares against
     * them and refreshes both together when either file is newer.
     */
    private long liteLastUpdateTime;
    private long richLastUpdateTime;
    /**
     * Chosen in getArgs and reused for the websocket connection and both page URLs, so those URLs
     * only point at a server once getArgs has run.
     */
    private int webPort;
    private Module currentModule;
    private String runType;
    private String selectedDeviceType;
    private ToolWindow myToolWindow;
    private ToolWindow myProfileWindow;
    private String simulatorPath;
    private TaskDebugCallback myTaskCallBack;
    private TaskDebugCallback taskCallBackProcess;
    /**
     * Passed to the server as -t only in Debug runs; it stays 0 when the shorter constructor is
     * used.
     */
    private int myDebugPort = 0;
    /**
     * Darcula state seen last; the foreground listener in initCefSurface compares against it so
     * the theme is only sent to the server when that state flips.
     */
    private boolean isUnderDardula;
    private PsiFile currentFile;
    private String nodePath;
    /**
     * When true, the file watcher restarts the simulator on bundle changes; changeHotModule
     * toggles it at any time.
     */
    private boolean isHotModule;

    public DebugPreviewForm(@NotNull Module module, String selectedDeviceType,
                            ToolWindow toolWindow, ToolWindow profileWindow,
                            String runType, boolean hotModule, TaskDebugCallback taskCallback,
                            TaskDebugCallback taskCallBackProcess) {
        // Delegates with debug port 0.
        this(module, selectedDeviceType, toolWindow, profileWindow,
                runType, hotModule, 0, taskCallback, taskCallBackProcess);
    }

    public DebugPreviewForm(@NotNull Module module, String selectedDeviceType,
                            ToolWindow toolWindow, ToolWindow profileWindow,
                            String runType, boolean hotModule, int debugPort,
                            TaskDebugCallback taskCallback, TaskDebugCallback taskCallBackProcess) {
        this.lock = new ReentrantLock();
        this.myDebugPort = 0;
        this.myToolWindow = toolWindow;
        this.myProfileWindow = profileWindow;
        this.currentModule = module;
        this.runType = runType;
        this.isHotModule = hotModule;
        this.myDebugPort = debugPort;
        this.myTaskCallBack = taskCallback;
        this.selectedDeviceType = selectedDeviceType;
        this.taskCallBackProcess = taskCallBackProcess;
        this.isUnderDardula = UIUtil.isUnderDarcula();
        // Creating the form is enough to launch the preview; the trace event is recorded once
        // startPreviewServer has returned.
        startPreviewServer(currentModule);
        Trace.getInstance(currentModule.getProject())
                .trace("StartPreview" + runType, currentModule, new JSONObject());
    }

    /**
     * start server in module after use action
     *
     * @param module current file belong to module
     * @param psiFile current file
     */
    public void startPreviewServer(Module module, PsiFile psiFile) {
        // The file must be stored before starting, because getArgs and watchFileUpdate derive the
        // JS component name from currentFile.
        this.currentModule = module;
        this.currentFile = psiFile;
        startPreviewServer(module);
    }

    /**
     * start server in module
     *
     * @param module init module
     */
    public void startPreviewServer(Module module) {
        // Without a module or project there is no local.properties to read, so nothing is started.
        if (module == null || module.getProject() == null) {
            return;
        }
        // The nodejs.dir entry of the project's local.properties gives the Node location used if a
        // new server has to be started.
        this.nodePath = PropertyUtil.getProperty(module.getProject(), "local.properties", "nodejs.dir");
        startJsPreviewServer(module);
    }

    /**
     * start js server process in a background task
     */
    private void startJsPreviewServer(Module module) {
        // The bundle path is resolved on the calling thread and captured by the task, so the task
        // uses the run type in force at the time of the call.
        String jsBundlePath = PreviewUtils.getJsBundle(module, this.runType);
        Task.Backgroundable job = new Task.Backgroundable(module.getProject(), "Starting Simulator") {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                initPreviewServer(jsBundlePath, nodePath, module);
            }
        };
        ProgressManager progressManager = ProgressManager.getInstance();
        if (progressManager == null) {
            return;
        }
        progressManager.run(job);
    }

    /**
     * Init server and start cef surface
     *
     * @param jsBundlePath js bundle path
     * @param nodePath     nodejs path
     * @param module       init module
     */
    private void initPreviewServer(String jsBundlePath, String nodePath, Module module) {
        // A reachable server is reused: a running simulator is stopped first, then the bundle is
        // relaunched on the same connection. Otherwise a new Node server is started, which also
        // sets webPort and the websocket client.
        if (isStartedPreviewServer()) {
            if (myWebSocketClient != null && myWebSocketClient.getIsStartSimulator()) {
                stopSimulator();
            }
            PreviewUtils.launchJsSimulator(jsBundlePath, selectedDeviceType,
                    currentFile, myWebSocketClient, currentModule, "");
        } else {
            startNodeServer(nodePath, module);
        }
        // start cef surface
        startCefSurface();
    }

    /**
     * Acts only if a server is reachable. Running mode reports success and opens the browser
     * surface at once. Debug mode only reports success, and only when the simulator already runs;
     * its surface is left for a later initCefSurface call.
     */
    private void startCefSurface() {
        if (isStartedPreviewServer()) {
            if ("Running".equals(this.runType)) {
                debugCallBack();
                initCefSurface();
            }
            if ("Debug".equals(this.runType) && PreviewUtils.isStartedSimulator(myWebSocketClient)) {
                debugCallBack();
            }
        }
    }

    /**
     * Only success is reported through the run callback; server start results go to
     * taskCallBackProcess in startNodeServer.
     */
    private void debugCallBack() {
        if (myTaskCallBack == null) {
            return;
        }
        myTaskCallBack.onSuccess();
    }

    /**
     * start node server and get preview server port
     *
     * @param nodePath nodejs path
     * @param module   init module
     */
    private void startNodeServer(String nodePath, Module module) {
        // The finally block releases the lock on every path, including the early returns.
        this.lock.lock();
        try {
            HashMap<String, String> arg = getArgs(module);
            // If the argument check fails, the method returns without starting a server or
            // notifying either callback.
            boolean checkResult = PropertyUtil.checkArgs(arg, module);
            if (!checkResult) {
                return;
            }
            // The server is started first, then a websocket client connects to the port chosen in
            // getArgs; the process callback only hears of success if that socket is open.
            NodeJsUtil.startServer(module.getProject(), nodePath, arg, false, taskCallBackProcess);
            myWebSocketClient = (PluginClientWebSocket) PluginClientWebSocket.create(this.webPort, null).get();
            if (!myWebSocketClient.isOpen()) {
                LOG.warn("Preview Server websocket connect failed!");
                if (taskCallBackProcess != null) {
                    taskCallBackProcess.onFailure();
                }
                return;
            }
            if (taskCallBackProcess != null) {
                taskCallBackProcess.onSuccess();
            }
        } catch (IOException e) {
            // An IOException while starting is logged and reported to the process callback as a
            // failure.
            LOG.info("Preview Server Start failed!");
            if (taskCallBackProcess != null) {
                taskCallBackProcess.onFailure();
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * restart simulator with the js bundle of the module
     *
     * @param module current module
     */
    public void restartSimulator(Module module) {
        if (module == null) {
            return;
        }
        // The bundle path depends on both the module and the current runType.
        String jsBundlePath = PreviewUtils.getJsBundle(module, runType);
        restartSimulator(jsBundlePath);
    }

    /**
     * get preview args
     *
     * @param module current module
     * @return args
     */
    private HashMap<String, String> getArgs(Module module) {
        // Builds the command-line options for the Node preview server, and as side effects sets
        // webPort and simulatorPath, which the URL builders and the websocket connection rely on.
        // Debug runs add the device, the debug port and mode "debugging"; Running runs add the
        // device and mode "running"; any other run type gets neither. For example, a Debug run
        // with myDebugPort 9229 adds -t "9229" and -d "debugging".
        HashMap<String, String> arg = new HashMap<>();
        String pendingDevPath = PathManager.getLogPath();
        // The port is looked up again on every call and stored in webPort.
        this.webPort = PropertyUtil.getConnectablePort();
        simulatorPath = PropertyUtil.getEnginePath(module);
        String jsBundlePath = PreviewUtils.getJsBundle(module, this.runType);
        arg.put("-s", simulatorPath);
        arg.put("-c", pendingDevPath);
        // The project base path is normalised, so a/./b/../c becomes a/c.
        arg.put("-i", Paths.get(module.getProject().getBasePath()).normalize().toString());
        arg.put("-p", this.webPort + "");
        arg.put("-pjd", Trace.getInstance(module.getProject()).getProjectId());
        arg.put("-b", ModuleUtil.getModuleName(module));
        arg.put("-jn", PropertyUtil.getJsComponentName(currentFile));
        arg.put("-j", jsBundlePath);
        if ("Debug".equals(this.runType)) {
            arg.put("-v", this.selectedDeviceType);
            arg.put("-t", this.myDebugPort + "");
            arg.put("-d", "debugging");
        }
        if ("Running".equals(this.runType)) {
            arg.put("-v", this.selectedDeviceType);
            arg.put("-d", "running");
        }
        return arg;
    }

    /**
     * reStart Simulator by watch mode
     */
    public void restartSimulator(String jsBundlePath) {
        if (myWebSocketClient == null) {
            return;
        }
        // The engine path is re-read from the module before each restart.
        updateSimulatorPath();
        myWebSocketClient.restartSimulator(jsBundlePath, selectedDeviceType, "");
    }

    /**
     * update SimulatorPath
     */
    private void updateSimulatorPath() {
        this.simulatorPath = PropertyUtil.getEnginePath(currentModule);
    }

    /**
     * watchFileUpdate
     */
    private void watchFileUpdate(String jsBundlePath) {
        // Watches two builds of the same component, under the lite and rich subfolders of the
        // bundle path. A missing file reports lastModified 0, so a file that appears later counts
        // as a change.
        File liteFile = new File(jsBundlePath + File.separator + "lite"
            + "/assets/js/" + PropertyUtil.getJsComponentName(currentFile) + "/app.js");
        File richFile = new File(jsBundlePath + File.separator + "rich"
            + "/assets/js/" + PropertyUtil.getJsComponentName(currentFile) + "/app.js");
        this.richLastUpdateTime = richFile.lastModified();
        this.liteLastUpdateTime = liteFile.lastModified();
        // Any earlier timer is cancelled so that only one watcher polls at a time.
        if (this.watchDbgFileUpdateTimer != null) {
            this.watchDbgFileUpdateTimer.cancel();
            this.watchDbgFileUpdateTimer = null;
        }
        this.watchDbgFileUpdateTimer = new Timer();
        // Polls at once and then every 1000 ms on the timer's own thread. Both timestamps are
        // refreshed whenever either file is newer, so one rebuild gives one restart. The restart
        // only happens if the simulator window is visible and available and hot mode is on; a
        // change seen while the window is hidden is still used up and not replayed later.
        this.watchDbgFileUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (liteFile.lastModified() > liteLastUpdateTime
                    || richFile.lastModified() > richLastUpdateTime) {
                    liteLastUpdateTime = liteFile.lastModified();
                    richLastUpdateTime = richFile.lastModified();
                    if (myToolWindow != null && myToolWindow.isVisible() && myToolWindow.isAvailable()) {
                        if (isHotModule) {
                            restartSimulator(jsBundlePath);
                        }
                    }
                }
            }
        }, 0L, 1000L);
    }

    /**
     * Init CefSurface
     */
    public void initCefSurface() {
        // Runs on the UI thread and blocks the caller until done. The old surface and watcher are
        // disposed first, then a new browser loads the preview page and replaces all content of
        // the simulator window. If the browser has no component or there is no content factory, it
        // stops before touching the window, so no watcher starts.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            resetCefSurface();
            cefSurface = new JBCefBrowser(getWebUrl());
            ContentFactory contentFactory = ContentFactory.SERVICE.getInstance();
            JComponent component = cefSurface.getComponent();
            if (component == null) {
                return;
            }
            if (contentFactory == null) {
                return;
            }
            Content currentContent = contentFactory.createContent(component, "", false);
            myToolWindow.getContentManager().removeAllContents(true);
            myToolWindow.getContentManager().addContent(currentContent);
            myToolWindow.setAvailable(true, null);
            myToolWindow.show(null);

            // A theme switch changes the component's foreground; the new theme is pushed to the
            // server only when the Darcula state differs from the stored one.
            component.addPropertyChangeListener("foreground", evt -> {
                if (this.isUnderDardula == UIUtil.isUnderDarcula()) {
                    return;
                }
                this.isUnderDardula = UIUtil.isUnderDarcula();
                this.myWebSocketClient.setTheme(this.isUnderDardula);
            });
            // The file watcher starts only once a surface is shown, and resetCefSurface stops it
            // again.
            watchFileUpdate(PreviewUtils.getJsBundle(currentModule, this.runType));
            if (myProfileWindow != null) {
                myProfileWindow.setAvailable(true, null);
            }
        });
    }

    /**
     * Init ProfileCefSurface
     */
    public void initProfileCefSurface() {
        // Follows the same steps as initCefSurface for the profiler window, but adds no watcher
        // and no theme listener.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            resetProfileCefSurface();
            profileCefSurface = new JBCefBrowser(getProfileWebUrl());
            JComponent component = profileCefSurface.getComponent();
            ContentFactory contentFactory = ContentFactory.SERVICE.getInstance();
            if (contentFactory == null) {
                return;
            }
            if (component == null) {
                return;
            }
            Content currentContent = contentFactory.createContent(component, "", false);
            myProfileWindow.getContentManager().removeAllContents(true);
            myProfileWindow.getContentManager().addContent(currentContent);
            myProfileWindow.setAvailable(true, null);
            myProfileWindow.show(null);
        });
    }

    /**
     * reset and dispose profileCefSurface
     */
    public void resetProfileCefSurface() {
        // The surface is set to null after it is disposed, so a second call only clears the window
        // content.
        if (profileCefSurface != null) {
            profileCefSurface.dispose();
            profileCefSurface = null;
        }
        if (myProfileWindow != null) {
            myProfileWindow.getContentManager().removeAllContents(true);
        }
    }

    /**
     * get url
     *
     * @return url
     */
    private String getWebUrl() {
        // Example: with webPort 8080, a light theme and runType Running, the URL is WEB_HOST_URL
        // followed by 8080/hpreviewer/index.html#/hpreviewer/main?sim=run. A dark theme gives
        // main_dark, and Debug gives sim=debug; any other run type maps to run.
        return PreviewUtils.WEB_HOST_URL + this.webPort + "/hpreviewer/index.html#/hpreviewer/"
                + (PropertyUtil.isDarkTheme() ? "main_dark?sim=" : "main?sim=")
                + (runType.equals("Debug") ? "debug" : "run");
    }

    /**
     * get profileUrl
     *
     * @return profileUrl
     */
    private String getProfileWebUrl() {
        // Uses the same page path as getWebUrl, ending in profiler or profiler_dark depending on
        // the theme, with no sim parameter.
        if (PropertyUtil.isDarkTheme()) {
            return PreviewUtils.WEB_HOST_URL + this.webPort + "/hpreviewer/index.html#/hpreviewer/" + "profiler_dark";
        } else {
            return PreviewUtils.WEB_HOST_URL + this.webPort + "/hpreviewer/index.html#/hpreviewer/" + "profiler";
        }
    }

    /**
     * dispose when close window
     */
    @Override
    public void dispose() {
        // The surface and watcher are released first, then the server is asked to stop if a
        // connection exists; the profiler surface is not reset here.
        resetCefSurface();
        if (this.myWebSocketClient != null) {
            this.myWebSocketClient.stopPreviewServer();
        }
    }

    /**
     * reset CefSurface when window close or stop run
     */
    public void resetCefSurface() {
        // The timer is cancelled first so that no restart is started from the watcher while the
        // browser is being disposed.
        if (this.watchDbgFileUpdateTimer != null) {
            this.watchDbgFileUpdateTimer.cancel();
            this.watchDbgFileUpdateTimer = null;
        }
        PreviewUtils.cefDispose(cefSurface);
    }

    public void stopServer() {
        if (myWebSocketClient == null) {
            return;
        }
        myWebSocketClient.stopPreviewServer();
    }

    public void changeHotModule(boolean hotModule) {
        this.isHotModule = hotModule;
    }

    public void stopSimulator() {
        PreviewUtils.stopTheSimulator(myWebSocketClient);
    }

    /**
     * Returns true at once if the current client reports a running server. Otherwise it reconnects
     * on the stored webPort, replaces myWebSocketClient, and returns whether the new socket is
     * open. With no client at all it returns false, so the caller starts a new server.
     */
    private boolean isStartedPreviewServer() {
        if (myWebSocketClient == null) {
            return false;
        }
        if (myWebSocketClient.isStartedPreviewServer()) {
            return true;
        }
        myWebSocketClient = (PluginClientWebSocket) PluginClientWebSocket.create(this.webPort, null).get();
        return myWebSocketClient.isOpen();
    }
}
