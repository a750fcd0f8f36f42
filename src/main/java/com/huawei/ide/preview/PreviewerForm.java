/*
 * Drives a live previewer shown in a project tool window. It builds preview resources through
 * Gradle and, for JS files, runs a webpack compile and waits for its result. It then starts a Node
 * preview server reached over a websocket, launches the simulator engine that matches the file
 * kind, and shows the result in an embedded JCEF browser. Callers set the module, tool window,
 * file and editor manager through the chained setters before calling build(), which picks the
 * engine type, fills the toolbar and starts everything. The start path, the restart methods and
 * the inner toolbar actions all share the mutable fields (socket client, port, engine type, device
 * type, page path, isStarting); dispose tears down the browser, the server and the file watcher.
 */
package com.huawei.ide.preview;

import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.huawei.common.ModuleUtil;
import com.huawei.ide.inspector.InspectorManager;
import com.huawei.ide.log.PreviewerLogToolWindow;
import com.huawei.ide.parser.ConfigJsonParser;
import com.huawei.ide.parser.XmlFileParser;
import com.huawei.ide.trace.Trace;
import com.huawei.ide.util.IconUtils;
import com.huawei.ide.util.NodeJsUtil;
import com.huawei.ide.util.PreviewInterruptedException;
import com.huawei.ide.util.PreviewUtils;
import com.huawei.ide.util.ProcessUtils;
import com.huawei.ide.util.PropertyUtil;
import com.huawei.ide.util.WatchFileChange;
import com.huawei.ide.util.gradle.GradleUtil;
import com.huawei.ide.util.gradle.SyncState;
import com.huawei.ipc.PluginClientWebSocket;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.PsiAwareFileEditorManagerImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.util.ui.UIUtil;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

public class PreviewerForm implements Disposable {
    /**
     * Outcome of the webpack compile; setJsCompileResult only moves away from NOT_FINISH, so the
     * first outcome reported after startWebpack resets it is the one that counts.
     */
    enum JsCompileResult {
        NOT_FINISH,
        SUCCESS,
        FAILED
    }

    private static final Logger LOG = Logger.getInstance("#com.huawei.ide.debug.preview.PreviewerForm");
    private static final String PREVIEWER_MOCK = "com.huawei.asm.core.PreviewerMock";
    /**
     * Polling budget in milliseconds for startWebpack: 300000 ms at 5 ms per sleep is at most
     * 60000 iterations, about five minutes.
     */
    private static final int COMPILE_LIMIT = 300000;

    /**
     * Volatile because setJsCompileResult writes it from the compile callback while startWebpack's
     * loop reads it on another thread.
     */
    private volatile JsCompileResult jsCompileResult;
    private PropertyChangeListener themeListener;
    private PluginClientWebSocket myWebSocketClient;
    private JBCefBrowser cefSurface;
    /**
     * Serialises startNodeServer and guards iconFlg in ChangeHotAction.
     */
    private Lock lock = new ReentrantLock();
    private DefaultActionGroup myActionGroup;
    /**
     * Chosen afresh by getArgs on every server start; the websocket connection, the reconnect in
     * isStartedPreviewServer and getWebUrl all use it.
     */
    private int webPort;
    private Module currentModule;
    private final Project myProject;
    private ToolWindow myToolWindow;
    private String simulatorPath;
    /**
     * Hot-reload toggle state drawn by ChangeHotAction; each toggle copies it into isHotModule.
     */
    private boolean iconFlg = true;
    /**
     * Last theme state seen; the theme listener compares against it so the server is only told
     * about real light/dark switches.
     */
    private boolean isUnderDardula;
    private WatchFileChange watchFileChange;
    private PsiFile currentFile;
    /**
     * Always one of "js", "xml", "ability" or "slice" (set by setEngineType); it selects the build
     * steps, the server arguments, the simulator launch and the page URL.
     */
    private String engineType = "js";
    private String nodePath;
    /**
     * Set when a start begins and cleared on build failure, webpack failure or when the background
     * start task ends; while true, new starts are ignored and Refresh is disabled.
     */
    private boolean isStarting = false;
    /**
     * When false, restartJava and restartXml send nothing.
     */
    private boolean isHotModule = true;
    private InspectorManager inspectorManager;
    /**
     * True while the user has asked for inspector mode; InspectorAction.update re-enters inspector
     * mode whenever it becomes available again.
     */
    private boolean isInspectorByAction = false;
    private FileEditorManager myFileEditorManager;
    private String currentDeviceType;
    /**
     * getArgs assigns it whatever the parser returns, while startServerAndEngine keeps the
     * previous value when the parser answers "unsupported"; restartSimulator sends it to the
     * server.
     */
    private String pagePath = "";
    private final String runType = "previewer";
    /**
     * Child processes registered through addProcess and killed together by killAllProcess; both
     * access it under the instance monitor.
     */
    private final Set<Process> processSet;
    private ProgressIndicator backgroundIndicator;

    /**
     * One instance per project, obtained from the project's service manager.
     */
    public static PreviewerForm getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, PreviewerForm.class);
    }

    public PreviewerForm(Project project) {
        this.myProject = project;
        processSet = new HashSet<>();
    }

    /**
     * Also refreshes the device type so later server arguments and restarts match the new module.
     */
    public PreviewerForm setModule(Module module) {
        currentModule = module;
        currentDeviceType = PropertyUtil.getDeviceType(module);
        return this;
    }

    public PreviewerForm setToolWindow(ToolWindow toolWindow) {
        myToolWindow = toolWindow;
        return this;
    }

    public PreviewerForm setFile(PsiFile file) {
        currentFile = file;
        return this;
    }

    public boolean getIsHotModule() {
        return isHotModule;
    }

    public PreviewerForm setFileEditorManager(FileEditorManager fileEditorManager) {
        myFileEditorManager = fileEditorManager;
        return this;
    }

    public void build() {
        isUnderDardula = UIUtil.isUnderDarcula();
        myActionGroup = new DefaultActionGroup();
        setEngineType(currentFile, currentModule);
        PreviewUtils.initActions(myToolWindow, myActionGroup);
        startPreviewServer(currentModule);
    }

    public String getEngineType() {
        return engineType;
    }

    /**
     * Records the new module, device type and file; the engine type is recomputed only when both
     * file and module are non-null, otherwise the previous engine type is reused.
     */
    public void startPreviewServer(Module module, PsiFile psiFile) {
        currentModule = module;
        currentDeviceType = PropertyUtil.getDeviceType(module);
        currentFile = psiFile;
        if (psiFile != null && module != null) {
            setEngineType(psiFile, module);
        }
        startPreviewServer(module);
    }

    /**
     * Shows the progress bar even when the start is refused. The isStarting check stops a second
     * start from overlapping one in progress. The flow is: clear the log, build preview resources
     * through Gradle, and on success (for JS) compile with webpack and then start the server and
     * engine in a background task.
     */
    public void startPreviewServer(Module module) {
        loadToolJProgressBar();
        if (module == null || module.getProject() == null || isStarting) {
            return;
        }
        isStarting = true;
        nodePath = PropertyUtil.getProperty(module.getProject(), "local.properties", "nodejs.dir");
        PreviewerLogToolWindow.clearLog(myProject);
        GradleUtil.buildPreviewResource(myProject, module, currentFile, engineType, new TaskCallback() {
            @Override
            public void onSuccess() {
                // 执行成功
                if ("js".equals(engineType) && !startWebpack(module)) {
                    return;
                }

                Task.Backgroundable task = new Task.Backgroundable(module.getProject(),
                    "Starting the previewer and engine...") {
                    @Override
                    public void run(@NotNull ProgressIndicator indicator) {
                        try {
                            // PreviewInterruptedException is caught and reported as a prompt;
                            // whatever happens, the finally block clears isStarting so a later
                            // start is possible.
                            runStartServer(module, this);
                        } catch (PreviewInterruptedException e) {
                            final String textInfo = "Unable to start the previewer or engine.";
                            final String textWindowInfo = "";
                            PreviewUtils.showPromptText(myToolWindow, textInfo, textWindowInfo);
                            return;
                        } finally {
                            isStarting = false;
                        }
                    }
                };
                ProgressManager progressManager = ProgressManager.getInstance();
                if (progressManager != null) {
                    progressManager.run(task);
                }
            }

            @Override
            public void onFailure() {
                // A failed Gradle build ends the start here, so isStarting has to be cleared
                // explicitly.
                final String textInfo = "Unable to build a preview.";
                final String textWindowInfo = "Open \"Run\" to check for details.";
                PreviewUtils.showPromptText(myToolWindow, textInfo, textWindowInfo);
                isStarting = false;
            }
        });
    }

    /**
     * When no server is running, startServerAndEngine only starts the Node server, whose arguments
     * already carry the engine settings; when one is running, it relaunches the simulator over the
     * existing socket. The browser surface is shown only after the server is also confirmed
     * reachable; for JS, the merged source watcher is then (re)started. Either failure ends in a
     * prompt and a log entry.
     */
    private void runStartServer(Module module, Task.Backgroundable task) {
        if (startServerAndEngine(module) && isStartedPreviewServer()) {
            task.setTitle("init Previewer Surface.");
            initCefSurface();
            if ("js".equals(engineType)) {
                watchMergeJsSrc(module);
            }
            return;
        }
        final String textInfo = "Unable to start the previewer or engine.";
        final String textWindowInfo = "Open \"PreviewerLog\" to check for details.";
        PreviewUtils.showPromptText(myToolWindow, textInfo, textWindowInfo);
        PreviewerLogToolWindow.printLogAndNotify(myProject, "Previewer Engine start Failed.");
    }

    /**
     * Synchronized so that concurrent reports cannot both pass the check. If startWebpack has
     * never run, the field is null, the equality test fails, and the call is ignored.
     */
    public synchronized void setJsCompileResult(JsCompileResult jsCompileResult) {
        if (JsCompileResult.NOT_FINISH.equals(this.jsCompileResult)) {
            this.jsCompileResult = jsCompileResult;
        }
    }

    public void showCompileError() {
        PreviewUtils.showPromptText(myToolWindow, "Js Component Compile error",
            "Open \"PreviewerLog\" to check for details.");
        // Builds a file URL to the bundled progress page; backslashes are turned into forward
        // slashes so Windows plugin paths form a valid URL, and the dark variant is picked for
        // dark themes. cefSurface must already exist, which loadToolJProgressBar ensures.
        String progressUrl = "file:///" + PropertyUtil.getPluginPath()
            .replaceAll("\\\\", "/") + "/harmony-preview-server/public/hpreviewer/static/pages/"
            + (PropertyUtil.isDarkTheme() ? "progress_dark.html" : "progress.html");
        cefSurface.loadURL(progressUrl);
    }

    public synchronized void addProcess(Process process) {
        processSet.add(process);
    }

    /**
     * Returns true only if both the registered processes and webpack were stopped; &= still runs
     * the webpack kill when the first step fails.
     */
    public synchronized boolean killAllProcess() {
        boolean ret = ProcessUtils.killProcessSet(processSet);
        ret &= WebPackManager.getInstance(myProject).killWebpack();
        return ret;
    }

    /**
     * Resets the result to NOT_FINISH before starting the compile, so the callback can record
     * exactly one outcome. It then blocks the calling thread, polling every 5 ms until a result
     * arrives or the 300000 ms budget is spent. An interrupt is only logged and polling continues.
     */
    private boolean startWebpack(Module module) {
        String currentNodePath = PropertyUtil.getProperty(module.getProject(), "local.properties",
            "nodejs.dir");
        jsCompileResult = JsCompileResult.NOT_FINISH;
        WebPackManager.getInstance(myProject)
            .buildJs(this, module, currentNodePath, currentDeviceType, PropertyUtil.getJsComponentName(currentFile));
        int totalTime = COMPILE_LIMIT;
        int interval = 5;
        while (totalTime > 0 && jsCompileResult.equals(JsCompileResult.NOT_FINISH)) {
            totalTime -= interval;
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                LOG.warn("Thread sleep interrupted.");
            }
        }
        // A timeout leaves NOT_FINISH, so FAILED and timeout are both treated as failure: prompt,
        // kill webpack, clear isStarting.
        if (!jsCompileResult.equals(JsCompileResult.SUCCESS)) {
            final String textInfo = "Unable to build a preview.";
            final String textWindowInfo = "Open \"PreviewerLog\" to check for details.";
            PreviewUtils.showPromptText(myToolWindow, textInfo, textWindowInfo);
            WebPackManager.getInstance(myProject).killWebpack();
            isStarting = false;
            return false;
        }
        return true;
    }

    private boolean startServerAndEngine(Module module) {
        if (!isStartedPreviewServer()) {
            return startNodeServer(nodePath, module);
        }
        // An engine already running on this server is stopped before another is launched.
        if (myWebSocketClient != null) {
            stopSimulator();
        }
        switch (engineType) {
            // Ability and slice files share the Java launcher; getLaunchJavaArgs tells them apart
            // by the "ab" or "abs" key.
            case "ability":
            case "slice":
                launchJavaSimulator();
                break;
            case "xml":
                launchXmlSimulator();
                break;
            case "js":
                // Only the JS branch reports the launch result; the Java and XML launches return
                // true regardless of outcome.
                String jsBundle = PreviewUtils.getJsBundle(module, runType);
                String path = ConfigJsonParser.getInstance(module).getPagePath(currentFile);
                if (!"unsupported".equals(path)) {
                    pagePath = path;
                }
                return PreviewUtils
                    .launchJsSimulator(jsBundle, currentDeviceType, currentFile, myWebSocketClient, currentModule,
                        pagePath);
            default:
                break;
        }
        return true;
    }

    /**
     * Watches the current JS component's sources, with .preview/merge_js_src under the module as
     * the second path. If that build path is missing and a watcher already exists, the old watcher
     * is kept. Otherwise the old watcher is stopped before a new one starts, so only one is
     * active.
     */
    private void watchMergeJsSrc(Module module) {
        String modulePath = module.getProject().getBasePath() + '/' + ModuleUtil.getModuleName(module);
        String srcFilePath = modulePath + "/src/main/js/" + PropertyUtil.getJsComponentName(currentFile);
        String buildFilePath = modulePath + "/.preview/merge_js_src";
        File buildFile = new File(buildFilePath);
        if (!buildFile.exists() && watchFileChange != null) {
            return;
        }
        if (watchFileChange != null) {
            watchFileChange.onStop();
        }
        watchFileChange = new WatchFileChange(srcFilePath, buildFilePath);
        watchFileChange.onStart();
    }

    /**
     * The checks are made in order: slice before ability, so a file matching both becomes "slice".
     * Any file that is not an ability, slice or layout XML becomes "js". The toolbar is then
     * rebuilt to match.
     */
    private void setEngineType(@NotNull PsiFile psiFile, @NotNull Module module) {
        if (PropertyUtil.isAbilitySlice(psiFile, module.getProject())) {
            engineType = "slice";
        } else if (PropertyUtil.isAbility(psiFile, module.getProject())) {
            engineType = "ability";
        } else if (PropertyUtil.isLayoutXmlFile(psiFile)) {
            engineType = "xml";
        } else {
            engineType = "js";
        }
        setActionButton();
    }

    /**
     * Inspector is offered only for XML or JS files that the config parser does not mark as cards;
     * Refresh and ChangeHot are always present.
     */
    private void setActionButton() {
        myActionGroup.removeAll();
        if (("xml".equals(engineType) || "js".equals(engineType)) && !ConfigJsonParser.getInstance(currentModule)
            .isCard(currentFile)) {
            myActionGroup.addAction(new InspectorAction());
        }
        myActionGroup.addAction(new RefreshWebAction());
        myActionGroup.addAction(new ChangeHotAction());
    }

    /**
     * Holds the lock so two server starts cannot interleave. Returns false when the argument check
     * fails, when starting throws IOException, or when the new websocket is not open; on success,
     * myWebSocketClient points to the new connection.
     */
    private boolean startNodeServer(String nodePath, Module module) {
        lock.lock();
        try {
            HashMap<String, String> args = getArgs(module);
            if (!PropertyUtil.checkArgs(args, module)) {
                return false;
            }
            NodeJsUtil.startServer(module.getProject(), nodePath, args, true, null);
            // Connects to the port that getArgs just chose for the server.
            myWebSocketClient = PluginClientWebSocket.create(webPort, new XmlFileParser(myProject, currentFile)).get();
            if (myWebSocketClient.isOpen()) {
                return true;
            } else {
                LOG.warn("Preview Server websocket connect failed!");
                return false;
            }
        } catch (IOException ex) {
            LOG.info("Preview Server Start failed!");
            return false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds the command-line flags for the Node server. As side effects it picks a new
     * connectable webPort, refreshes simulatorPath, and for JS updates pagePath. "-cd" defaults to
     * "unsupported" and is overwritten for JS and XML.
     */
    private HashMap<String, String> getArgs(Module module) {
        HashMap<String, String> argMap = new HashMap<>();
        webPort = PropertyUtil.getConnectablePort();
        simulatorPath = PropertyUtil.getEnginePath(module);
        String devConfigPath = PathManager.getLogPath();
        String jsBundle = PreviewUtils.getJsBundle(module, runType);

        argMap.put("-s", simulatorPath);
        // The SDK version is concatenated with "" so the map holds only strings.
        argMap.put("-apv", PropertyUtil.getSDKVersion(module) + "");
        argMap.put("-c", devConfigPath);
        // The project base path is normalised so redundant segments such as "." do not reach the
        // server.
        argMap.put("-i", Paths.get(module.getProject().getBasePath()).normalize().toString());
        argMap.put("-p", webPort + "");
        argMap.put("-pjd", Trace.getInstance(myProject).getProjectId());
        argMap.put("-b", ModuleUtil.getModuleName(module));
        argMap.put("-pre", "previewing");
        argMap.put("-cd", "unsupported");
        argMap.put("-mp", PropertyUtil.getMockJarsPath());

        String modulePath = PropertyUtil.getModulePath(currentModule);
        String deviceType = currentDeviceType;
        if ("js".equals(engineType)) {
            argMap.put("-jn", PropertyUtil.getJsComponentName(currentFile));
            argMap.put("-j", jsBundle);
            argMap.put("-v", deviceType);
            argMap.put("-cd", ConfigJsonParser.getInstance(currentModule).getJsCardDimension(currentFile));
            pagePath = ConfigJsonParser.getInstance(currentModule).getPagePath(currentFile);
            argMap.put("-url", pagePath);
        } else {
            // Java-based engines pass the module path under "-j", where JS passes the bundle.
            argMap.put("-j", modulePath);
            String javaHome = PropertyUtil.getJavaPath();
            argMap.put("-jh", javaHome);
            argMap.put("-mbp", PropertyUtil.getModuleBuildPath(currentModule));
            argMap.put("-rt", PropertyUtil.getResourceTable(currentModule));
            argMap.put("-rp", PropertyUtil.getResourcePath(currentModule));
            argMap.put("-cjp", PropertyUtil.getConfigJsonPath(currentModule));
            if ("slice".equals(engineType) || "ability".equals(engineType)) {
                String abilityName = PropertyUtil.getAbilityName(currentFile);
                // Ability files use "-ab" and slices "-abs" for the ability name.
                argMap.put("ability".equals(engineType) ? "-ab" : "-abs", abilityName);
                argMap.put("-v", deviceType);
                argMap.put("-r", deviceType);
                argMap.put("-mc", PropertyUtil.getMockClass(myProject, currentModule, PREVIEWER_MOCK));
            }
            if ("xml".equals(engineType)) {
                argMap.put("-abs", PropertyUtil.getPackage(currentModule));
                argMap.put("-x", PropertyUtil.getXmlName(currentFile));
                String layoutType = PropertyUtil.getLayoutType(currentFile, deviceType);
                // A "base" layout takes the current device type for "-v"; any other layout type L
                // is used for both "-v" and "-r". For example, layout "base" gives "-v" =
                // currentDeviceType and "-r" = "base".
                argMap.put("-v", "base".equals(layoutType) ? deviceType : layoutType);
                argMap.put("-r", layoutType);
                argMap.put("-cd", ConfigJsonParser.getInstance(currentModule).getXmlCardDimension(currentFile));
            }
        }
        return argMap;
    }

    /**
     * Does nothing without a socket. If the tool window's first content is the browser, a restart
     * with the bundle, device type and page path is sent over the socket. Otherwise, for example
     * while the progress bar is shown, the progress bar is reloaded on the UI thread and the
     * browser is pointed at the preview page again.
     */
    public void restartSimulator(String jsBundle) {
        if (myWebSocketClient == null) {
            return;
        }
        updateSimulatorPath();
        Content content = myToolWindow.getContentManager().getContent(0);
        if (content != null && content.getComponent().equals(cefSurface.getComponent())) {
            Trace.getInstance(myProject).trace("SendRestart", currentModule, new JSONObject());
            myWebSocketClient.restartSimulator(jsBundle, currentDeviceType, pagePath);
        } else {
            ApplicationManager.getApplication().invokeLater(() -> {
                loadToolJProgressBar();
                cefSurface.loadURL(getWebUrl());
            });
        }
    }

    /**
     * Sends a restart only when hot mode is on and a socket exists; the event is traced first.
     */
    public void restartJava() {
        if (!isHotModule || myWebSocketClient == null) {
            return;
        }
        Trace.getInstance(myProject).trace("SendRestart", currentModule, new JSONObject());
        myWebSocketClient.restartJava(currentDeviceType);
    }

    /**
     * Same guard as restartJava, asking the server to reload the XML layout for the current device
     * type.
     */
    public void restartXml() {
        if (!isHotModule || myWebSocketClient == null) {
            return;
        }
        Trace.getInstance(myProject).trace("SendRestart", currentModule, new JSONObject());
        myWebSocketClient.restartXml(currentDeviceType);
    }

    /**
     * Refreshes the engine path first because getBaseArgs reads simulatorPath.
     */
    private void launchJavaSimulator() {
        updateSimulatorPath();
        if (myWebSocketClient != null) {
            Trace.getInstance(myProject).trace("SendStartEngine", currentModule, new JSONObject());
            myWebSocketClient.launchSimulator(getLaunchJavaArgs(), null);
        }
    }

    /**
     * JSON form of the Java-engine arguments built by getArgs; anything other than "ability" is
     * sent as a slice under "abs", and cards are not supported, so cardDimension is fixed.
     */
    private JSONObject getLaunchJavaArgs() {
        JSONObject args = getBaseArgs();
        if (engineType.equals("ability")) {
            args.put("ab", PropertyUtil.getAbilityName(currentFile));
        } else {
            args.put("abs", PropertyUtil.getAbilityName(currentFile));
        }
        args.put("deviceType", currentDeviceType);
        args.put("resourceType", currentDeviceType);
        args.put("previewerType", engineType);
        args.put("cardDimension", "unsupported");
        args.put("mockClass", PropertyUtil.getMockClass(myProject, currentModule, PREVIEWER_MOCK));
        return args;
    }

    /**
     * Applies the same "base" layout rule as getArgs: deviceType falls back to the current device
     * type only when the layout type is "base".
     */
    private JSONObject getLaunchXmlArgs() {
        String layoutType = PropertyUtil.getLayoutType(currentFile, currentDeviceType);
        JSONObject args = getBaseArgs();
        args.put("abs", PropertyUtil.getPackage(currentModule));
        args.put("deviceType", "base".equals(layoutType) ? currentDeviceType : layoutType);
        args.put("resourceType", layoutType);
        args.put("xmlName", PropertyUtil.getXmlName(currentFile));
        args.put("previewerType", "xml");
        args.put("cardDimension", ConfigJsonParser.getInstance(currentModule).getXmlCardDimension(currentFile));
        return args;
    }

    /**
     * Keys shared by the Java and XML launches; sdkPath is read from simulatorPath, so callers
     * refresh it first.
     */
    private JSONObject getBaseArgs() {
        JSONObject args = new JSONObject();
        args.put("sdkPath", simulatorPath);
        args.put("modulePath", PropertyUtil.getModulePath(currentModule));
        args.put("moduleName", ModuleUtil.getModuleName(currentModule));
        args.put("javaHome", PropertyUtil.getJavaPath());
        args.put("apiVersion", PropertyUtil.getSDKVersion(currentModule));
        args.put("moduleBuildPath", PropertyUtil.getModuleBuildPath(currentModule));
        args.put("resourceTablePath", PropertyUtil.getResourceTable(currentModule));
        args.put("resourcePath", PropertyUtil.getResourcePath(currentModule));
        args.put("configJsonPath", PropertyUtil.getConfigJsonPath(currentModule));
        return args;
    }

    /**
     * Like launchJavaSimulator, but also hands the server an XmlFileParser for the current file.
     */
    private void launchXmlSimulator() {
        updateSimulatorPath();
        if (myWebSocketClient != null) {
            Trace.getInstance(myProject).trace("SendStartEngine", currentModule, new JSONObject());
            myWebSocketClient.launchSimulator(getLaunchXmlArgs(), new XmlFileParser(myProject, currentFile));
        }
    }

    private void updateSimulatorPath() {
        simulatorPath = PropertyUtil.getEnginePath(currentModule);
    }

    /**
     * Runs on the UI thread and waits for it to finish. A missing browser is created on the page
     * URL and replaces all tool window contents. An existing one, such as the surface
     * loadToolJProgressBar creates at the start of startPreviewServer, is only pointed at the page
     * URL again.
     */
    private void initCefSurface() {
        ApplicationManager.getApplication().invokeAndWait(() -> {
            if (cefSurface == null) {
                cefSurface = new JBCefBrowser(getWebUrl());
                ContentFactory contentFactory = ContentFactory.SERVICE.getInstance();
                if (contentFactory == null) {
                    return;
                }
                if (cefSurface.getComponent() == null) {
                    return;
                }
                Content content = contentFactory.createContent(cefSurface.getComponent(), "", false);
                myToolWindow.getContentManager().removeAllContents(true);
                myToolWindow.getContentManager().addContent(content);
            } else {
                cefSurface.loadURL(getWebUrl());
            }
            // The previous listener is removed before the new one is added, so repeated calls
            // leave a single theme listener. It reacts to foreground changes and pushes the theme
            // only when the dark/light state actually flipped.
            cefSurface.getComponent().removePropertyChangeListener("foreground", themeListener);
            themeListener = evt -> {
                if (isUnderDardula == UIUtil.isUnderDarcula()) {
                    return;
                }
                isUnderDardula = UIUtil.isUnderDarcula();
                myWebSocketClient.setTheme(isUnderDardula);
            };
            cefSurface.getComponent().addPropertyChangeListener("foreground", themeListener);
        });
    }

    /**
     * Route shape: card or main page, with a _dark suffix under a dark theme, and vm=javascript
     * for JS or vm=java otherwise. For example, a light theme, a non-card XML file and port P give
     * WEB_HOST_URL + P + "/hpreviewer/index.html#/hpreviewer/main?vm=java".
     */
    private String getWebUrl() {
        if (PropertyUtil.isDarkTheme()) {
            return PreviewUtils.WEB_HOST_URL + webPort + "/hpreviewer/index.html#/hpreviewer/" + (
                ConfigJsonParser.getInstance(currentModule).isCard(currentFile) ? "card_dark?vm=" : "main_dark?vm=")
                + (("js".equals(engineType)) ? "javascript" : "java");
        } else {
            return PreviewUtils.WEB_HOST_URL + webPort + "/hpreviewer/index.html#/hpreviewer/" + (
                ConfigJsonParser.getInstance(currentModule).isCard(currentFile) ? "card?vm=" : "main?vm=") + (
                ("js".equals(engineType)) ? "javascript" : "java");
        }
    }

    public boolean isCancelled() {
        return backgroundIndicator != null && backgroundIndicator.isCanceled();
    }

    /**
     * Restarts the whole preview for the file in the active editor, leaving inspector mode first
     * if the user had entered it.
     */
    private class RefreshWebAction extends AnAction {
        RefreshWebAction() {
            super("Refresh", "Refresh this page", AllIcons.Actions.Refresh);
        }

        public void actionPerformed(@NotNull final AnActionEvent e) {
            trace();
            GradleSyncState gradleSyncState = GradleSyncState.getInstance(PreviewerForm.this.myProject);
            // Refuses while Gradle sync is running or when the last sync did not succeed, because
            // the preview build depends on it.
            if (gradleSyncState.isSyncInProgress() || !SyncState.getInstance(PreviewerForm.this.myProject).getLastSync()) {
                PreviewerLogToolWindow.printLogAndNotify(PreviewerForm.this.myProject, "Gradle Sync not finished or failed. Please try later.");
                return;
            }
            VirtualFile currentVirtualFile = getCurrentFile();
            if (currentVirtualFile == null) {
                Messages.showOkCancelDialog(PropertyUtil.getPromptInformation(currentFile, currentModule, "unable.to.preview"), "Previewer", "ok", "cancel", Messages.getWarningIcon());
                return;
            }
            PsiManager psiManager = PsiManager.getInstance(myProject);
            Objects.requireNonNull(psiManager, "psiManager should not be null");
            PsiFile psiFile = psiManager.findFile(currentVirtualFile);
            Module module = ProjectFileIndex.SERVICE.getInstance(PreviewerForm.this.myProject).getModuleForFile(currentVirtualFile);
            // canPreview may switch currentFile and currentModule to the editor's file; the device
            // type and engine type are then recomputed from whichever pair is current.
            if (!canPreview(module, psiFile)) {
                return;
            }
            PreviewerForm.this.currentDeviceType = PropertyUtil.getDeviceType(PreviewerForm.this.currentModule);
            PreviewerForm.this.setEngineType(PreviewerForm.this.currentFile, PreviewerForm.this.currentModule);
            if (PreviewerForm.this.myWebSocketClient != null) {
                PreviewerForm.this.myWebSocketClient.stopSimulator(true);
            }
            ApplicationManager.getApplication().invokeAndWait(() -> {
                if (PreviewerForm.this.isInspectorByAction) {
                    PreviewerForm.this.myToolWindow.setTitle("");
                    PreviewerForm.this.isInspectorByAction = false;
                    if (PreviewerForm.this.isInspectorMode()) {
                        PreviewerForm.this.inspectorManager.performChangeToPreviewer();
                        PreviewerForm.this.inspectorManager = null;
                    }
                }
                // startPreviewServer ignores the call if a start is already in progress.
                startPreviewServer(PreviewerForm.this.currentModule);
            });
        }

        @Override
        public void update(@NotNull AnActionEvent event) {
            super.update(event);
            if (event == null || event.getPresentation() == null) {
                return;
            }
            // Refresh stays disabled while a start is in progress.
            event.getPresentation().setEnabled(!isStarting);
        }

        /**
         * Traces the click with the engine path and the file extension; nothing is traced when no
         * file is open.
         */
        private void trace() {
            JSONObject traceInfo = new JSONObject();
            VirtualFile traceFile = getCurrentFile();
            if (traceFile == null) {
                return;
            }
            Module traceModule = ModuleUtilCore.findModuleForFile(traceFile, myProject);
            String sdkVersion = PropertyUtil.tryGettingEnginePath(traceModule);
            traceInfo.put("SdkVersion", sdkVersion);
            traceInfo.put("ExtensionName", traceFile.getExtension());
            Trace.getInstance(PreviewerForm.this.myProject).trace("ClickRefresh", traceModule, traceInfo);
        }

        /**
         * A previewable editor file replaces the current file and module. Otherwise the previous
         * file stays in use, and only a previous JS file whose page path is "unsupported" blocks
         * the refresh with a warning; in every other case the old file is refreshed.
         */
        private boolean canPreview(Module module, PsiFile psiFile) {
            if (module != null && psiFile != null && (PropertyUtil.isAbilitySlice(psiFile, module.getProject()) || PropertyUtil
                .isJsPreviewFile(module, psiFile) || PropertyUtil.isLayoutXmlFile(psiFile) || PropertyUtil
                .isAbility(psiFile, module.getProject()))) {
                PreviewerForm.this.currentFile = psiFile;
                PreviewerForm.this.currentModule = module;
            } else if (PreviewerForm.this.currentModule != null && PreviewerForm.this.engineType.equals("js") && "unsupported"
                .equals(ConfigJsonParser.getInstance(PreviewerForm.this.currentModule).getPagePath(PreviewerForm.this.currentFile))) {
                Messages.showOkCancelDialog(PropertyUtil.getPromptInformation(psiFile, module, "page.unable.to.preview"), "Previewer",
                    "ok", "cancel", Messages.getWarningIcon());
                return false;
            }
            return true;
        }

        /**
         * Prefers the PSI-aware manager's current file and otherwise uses the selected editor's
         * file.
         */
        private VirtualFile getCurrentFile() {
            FileEditorManager editorManager = FileEditorManager.getInstance(PreviewerForm.this.myProject);
            if (editorManager instanceof PsiAwareFileEditorManagerImpl) {
                return ((PsiAwareFileEditorManagerImpl) editorManager).getCurrentFile();
            } else {
                return editorManager.getSelectedEditor().getFile();
            }
        }
    }

    private class ChangeHotAction extends AnAction {
        ChangeHotAction() {
            Presentation presentation = this.getTemplatePresentation();
            presentation.setText("ChangeHot");
            presentation.setDescription("Change Load Status");
            // Reads iconFlg under the shared lock to choose the starting icon.
            lock.lock();
            presentation.setIcon(iconFlg ? IconUtils.WHITE_HOTRELOAD_ENABLE : IconUtils.WHITE_HOTRELOAD_DISABLE);
            lock.unlock();
        }

        /**
         * Flips iconFlg, swaps the icon, tells the server the new hot mode if connected, traces
         * the click and copies the flag into isHotModule, all under the lock.
         */
        public void actionPerformed(@NotNull AnActionEvent actionEvent) {
            lock.lock();
            Objects.requireNonNull(actionEvent, "actionEvent should not be null");
            Presentation presentation = actionEvent.getPresentation();
            if (iconFlg) {
                presentation.setIcon(IconUtils.WHITE_HOTRELOAD_DISABLE);
                iconFlg = false;
                if (myWebSocketClient != null) {
                    myWebSocketClient.sendHotModeMessage(false);
                }
            } else {
                presentation.setIcon(IconUtils.WHITE_HOTRELOAD_ENABLE);
                iconFlg = true;
                if (myWebSocketClient != null) {
                    myWebSocketClient.sendHotModeMessage(true);
                }
            }
            JSONObject traceInfo = new JSONObject();
            traceInfo.put("Status", iconFlg);
            traceInfo.put("DeviceType", currentDeviceType);
            Trace.getInstance(PreviewerForm.this.myProject).trace("ClickChangeHot", currentModule, traceInfo);
            changeHotModule(iconFlg);
            lock.unlock();
        }
    }

    /**
     * Toggles the tool window between inspector and previewer modes, reusing or creating an
     * InspectorManager bound to the current socket and engine type.
     */
    private class InspectorAction extends AnAction {
        InspectorAction() {
            Presentation presentation = this.getTemplatePresentation();
            presentation.setText("Inspector");
            presentation.setDescription("Change To Inspector Mode");
            presentation.setIcon(IconUtils.INSPECTOR_LIGHT);
        }

        public void actionPerformed(@NotNull AnActionEvent actionEvent) {
            JSONObject traceInfo = new JSONObject();
            // The traced status is the mode being switched to.
            traceInfo.put("Status", !isInspectorMode());
            traceInfo.put("DeviceType", currentDeviceType);
            Trace.getInstance(PreviewerForm.this.myProject).trace("ClickInspector", currentModule, traceInfo);
            if (actionEvent == null || actionEvent.getPresentation() == null) {
                return;
            }
            Presentation presentation = actionEvent.getPresentation();
            // Leaving inspector mode: restore the Inspector label and icon, clear the title, and
            // drop the manager so the next entry builds one with the current socket and engine
            // type.
            if (isInspectorByAction) {
                presentation.setIcon(IconUtils.INSPECTOR_LIGHT);
                presentation.setText("Inspector");
                presentation.setDescription("Change To Inspector Mode");
                myToolWindow.setTitle("");
                isInspectorByAction = false;
                if (isInspectorMode()) {
                    inspectorManager.performChangeToPreviewer();
                    inspectorManager = null;
                }
            } else {
                presentation.setIcon(IconUtils.TOOLBAR_PREVIEWER_LIGHT);
                presentation.setText("Previewer");
                presentation.setDescription("Change To Previewer Mode");
                myToolWindow.setTitle("Inspector");
                // Entering inspector mode: reuse the manager if one exists, otherwise create one
                // bound to the current socket, editor manager and engine type.
                if (inspectorManager == null) {
                    inspectorManager = new InspectorManager(myProject, currentModule, myWebSocketClient,
                        myFileEditorManager, engineType);
                }
                inspectorManager.performChangeToInspector(currentFile);
                isInspectorByAction = true;
            }
            // The hot-mode setting is re-sent after every switch so the server matches
            // isHotModule.
            if (myWebSocketClient != null) {
                myWebSocketClient.sendHotModeMessage(isHotModule);
            }
        }

        @Override
        public void update(@NotNull AnActionEvent event) {
            super.update(event);
            if (event == null || event.getPresentation() == null) {
                return;
            }
            Presentation presentation = event.getPresentation();
            presentation.setEnabled(isInspectorEnable());
            if (!presentation.isEnabled() && isInspectorMode()) {
                inspectorManager.exitInspector();
            } else if (presentation.isEnabled() && isInspectorByAction) {
                if (inspectorManager == null) {
                    inspectorManager = new InspectorManager(myProject, currentModule, myWebSocketClient,
                        myFileEditorManager, engineType);
                    inspectorManager.performChangeToInspector(currentFile);
                } else if (!inspectorManager.isInspector()) {
                    inspectorManager.performChangeToInspector(currentFile);
                }
            }
        }
    }

    /**
     * All conditions must hold: a socket and browser exist, exactly one device is shown, and the
     * server, simulator and engine are started and initialised. The front end must also allow
     * inspection; the first failing check decides the outcome and is logged.
     */
    private boolean isInspectorEnable() {
        if (myWebSocketClient == null) {
            return false;
        }
        if (cefSurface == null) {
            return false;
        }
        if (myWebSocketClient.getDeviceNumber() != 1) {
            LOG.info("Inspector is disabled because there are multi devices.");
            return false;
        }
        if (!myWebSocketClient.isStartedPreviewServer()) {
            LOG.info("Inspector is disabled because preview server is not started.");
            return false;
        } else if (!myWebSocketClient.getIsStartSimulator()) {
            LOG.info("Inspector is disabled because engine is not started or initialized.");
            return false;
        } else if (!myWebSocketClient.getEngineStatus()) {
            LOG.info("Inspector is disabled because engine initialization is not complete.");
            return false;
        } else if (!myWebSocketClient.getInspectorStatus()) {
            LOG.info("Inspector is disable by the front client.");
            return false;
        }
        return true;
    }

    /**
     * True only while a manager exists and reports it is inspecting.
     */
    public boolean isInspectorMode() {
        return inspectorManager != null && inspectorManager.isInspector();
    }

    /**
     * Disposes the browser first, then stops the preview server through the socket and the file
     * watcher if present.
     */
    @Override
    public void dispose() {
        cefViewDispose();
        if (myWebSocketClient != null) {
            myWebSocketClient.stopPreviewServer();
        }
        if (watchFileChange != null) {
            watchFileChange.onStop();
        }
    }

    /**
     * Nulling the field makes loadToolJProgressBar or initCefSurface build a fresh browser next
     * time.
     */
    public void cefViewDispose() {
        PreviewUtils.cefDispose(cefSurface);
        cefSurface = null;
    }

    public void stopSimulator() {
        PreviewUtils.stopTheSimulator(myWebSocketClient);
    }

    public Module getCurrentModule() {
        return currentModule;
    }

    public PsiFile getCurrentFile() {
        return currentFile;
    }

    public String getCurrentDeviceType() {
        return currentDeviceType;
    }

    /**
     * Updates the hot-mode flag that gates restartJava and restartXml.
     */
    private void changeHotModule(boolean isHotModule) {
        this.isHotModule = isHotModule;
    }

    /**
     * If the socket reports that the server is not started, it is replaced by a new connection on
     * the same webPort, and the result is whether that connection is open; with no socket at all,
     * the result is false.
     */
    private boolean isStartedPreviewServer() {
        if (myWebSocketClient == null) {
            return false;
        }
        if (myWebSocketClient.isStartedPreviewServer()) {
            return true;
        } else {
            myWebSocketClient = PluginClientWebSocket.create(webPort, new XmlFileParser(myProject, currentFile)).get();
            return myWebSocketClient.isOpen();
        }
    }

    /**
     * Ensures a browser object exists so that the progress bar has a surface to work with.
     */
    public void loadToolJProgressBar() {
        if (cefSurface == null) {
            cefSurface = new JBCefBrowser();
        }
        PreviewUtils.toolJProgressBar(myToolWindow, cefSurface);
    }
}
