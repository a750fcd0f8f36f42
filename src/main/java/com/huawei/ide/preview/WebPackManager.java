/*
 * Runs webpack under Node.js as child processes that compile a module's JS sources for the
 * previewer, one process per device family (lite or rich), and passes their output to the
 * previewer log and form. The public buildJs first kills earlier processes and resets the
 * per-family first-start flags. It then decides from the comma-separated device list which
 * families to build, assembles environment variables and command-line flags for each, and hands
 * each process to a shared thread pool. A pool task starts the process, records it in the process
 * set so killWebpack and dispose can stop it, and attaches two reader threads to its streams. The
 * stdout reader parses compile-result lines and uses the shared first-start flags to decide
 * between reporting the initial result to the form and restarting or stopping the simulator.
 */
package com.huawei.ide.preview;

import com.alibaba.fastjson.JSONObject;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.huawei.ide.log.PreviewerLogToolWindow;
import com.huawei.ide.trace.Trace;
import com.huawei.ide.util.ByteVector;
import com.huawei.ide.util.MergeJsSrc;
import com.huawei.ide.util.PreviewUtils;
import com.huawei.ide.util.ProcessUtils;
import com.huawei.ide.util.PropertyUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class WebPackManager implements Disposable {
    private static final Logger LOG = Logger.getInstance(WebPackManager.class);

    /**
     * Shared by every project's manager. With an unbounded queue the pool does not grow past its
     * 12 core threads, and each task holds a thread until its webpack process exits, so the check
     * in the private buildJs caps concurrent webpack runs at 12.
     */
    public static final ThreadPoolExecutor EXECUTOR =
        new ThreadPoolExecutor(12, 16,
            5L, TimeUnit.SECONDS,
            new LinkedBlockingDeque<>());

    /**
     * Started webpack processes, guarded by this object's monitor both when pool threads add to it
     * and when it is killed.
     */
    private final Set<Process> processes;
    private final Project myProject;
    /**
     * Per family, true while the first compile result of the current build is still awaited.
     * Written by buildJs and init, and read and cleared by reader threads, hence the concurrent
     * map.
     */
    private final Map<TYPE, Boolean> firstStart;
    /**
     * Form that receives compile results; replaced on each buildJs call.
     */
    private PreviewerForm myPreviewerForm;

    public static WebPackManager getInstance(Project project) {
        return ServiceManager.getService(project, WebPackManager.class);
    }

    private WebPackManager(Project project) {
        this.myProject = project;
        this.firstStart = new ConcurrentHashMap<>();
        this.processes = new HashSet<>();
    }

    /**
     * Restarts the webpack build for a module. Example: the device list "liteWearable,wearable"
     * yields BOTH, so both flags are set true and two processes start, lite with
     * webpack.lite.config.js and rich with webpack.rich.config.js. An IOException, such as one
     * from the argument check, is only logged and stops any further builds in this call.
     */
    public synchronized void buildJs(PreviewerForm previewerForm, Module module, String nodePath,
        String currentDeviceType, String jsName) {
        // Kills earlier processes and clears both flags before any flag is set true, so a family
        // not built here counts as already reported.
        init(previewerForm);
        try {
            TYPE type = getLiteOrRich(currentDeviceType);
            if (TYPE.BOTH.equals(type)) {
                firstStart.put(TYPE.LITE, true);
                firstStart.put(TYPE.RICH, true);
                HashMap<String, String> environmentArgsLite = getEnvironmentArgs("lite", module, nodePath, jsName);
                HashMap<String, String> buildJsArgsLite = getBuildJsArgs(currentDeviceType, "lite");
                HashMap<String, String> environmentArgsRich = getEnvironmentArgs("rich", module, nodePath, jsName);
                HashMap<String, String> buildJsArgsRich = getBuildJsArgs(currentDeviceType, "rich");
                // With merging enabled, the merged sources replace the module's own as
                // aceModuleRoot; if merging fails, nothing is built.
                if (PropertyUtil.getMergeJsSrc(module)) {
                    if (!MergeJsSrc.mergeJsSrc(module, jsName)) {
                        return;
                    }
                    environmentArgsLite.put("aceModuleRoot", PropertyUtil.getNormalizePath(PropertyUtil.getModulePath(module),
                        ".preview/merge_js_src", "liteWearable", jsName));
                    environmentArgsRich.put("aceModuleRoot", PropertyUtil.getNormalizePath(PropertyUtil.getModulePath(module),
                        ".preview/merge_js_src", "wearable", jsName));
                }
                buildJs(environmentArgsLite, buildJsArgsLite, module, nodePath, TYPE.LITE);

                buildJs(environmentArgsRich, buildJsArgsRich, module, nodePath, TYPE.RICH);
            } else {
                // NONE also takes this lite branch.
                String device = "lite";
                TYPE secondType = TYPE.LITE;
                if (TYPE.RICH.equals(type)) {
                    device = "rich";
                    firstStart.put(TYPE.RICH, true);
                    secondType = TYPE.RICH;
                } else {
                    firstStart.put(TYPE.LITE, true);
                }
                HashMap<String, String> environmentArgs = getEnvironmentArgs(device, module, nodePath, jsName);
                HashMap<String, String> buildJsArgs = getBuildJsArgs(currentDeviceType, device);
                buildJs(environmentArgs, buildJsArgs, module, nodePath, secondType);
            }
        } catch (IOException ex) {
            LOG.info("Preview Server Start failed!");
        }
    }

    /**
     * Stops running webpack processes and resets the first-start flags before a new build.
     */
    private void init(PreviewerForm previewerForm) {
        killWebpack();
        this.myPreviewerForm = previewerForm;
        this.firstStart.put(TYPE.LITE, false);
        this.firstStart.put(TYPE.RICH, false);
    }


    /**
     * Returns what ProcessUtils.killProcessSet reports for the tracked process set.
     */
    public synchronized boolean killWebpack() {
        return ProcessUtils.killProcessSet(processes);
    }

    /**
     * 返回NONE,只需要处理轻设备JS包
     *        LITE,只需要处理轻设备JS包
     *  RICH, 只需要处理智能设备JS包
     *  BOTH, 需要处理轻设备和智能设备JS包
     */
    private TYPE getLiteOrRich(String deviceType) {
        // Scans entries left to right: liteWearable and smartVision count as lite, and any other
        // entry counts as rich. Once both kinds are seen, the result is BOTH and the scan stops.
        // Example: "wearable,smartVision" gives RICH, then BOTH.
        String[] devices = deviceType.split(",");
        TYPE type = TYPE.NONE;
        for (String device : devices) {
            if ("liteWearable".equals(device) || "smartVision".equals(device)) {
                if (TYPE.RICH.equals(type)) {
                    type = TYPE.BOTH;
                    break;
                } else {
                    type = TYPE.LITE;
                }
            } else {
                if (TYPE.LITE.equals(type)) {
                    type = TYPE.BOTH;
                    break;
                } else {
                    type = TYPE.RICH;
                }
            }
        }
        return type;
    }

    /**
     * Builds the environment variables passed to webpack, with paths converted to the platform
     * separator. Output goes under .preview/intermediates/res/debug/<device>/assets/js/<jsName>.
     * Without a Harmony facet, the manifest path starts from an empty prefix.
     */
    private HashMap<String, String> getEnvironmentArgs(String device, Module module, String nodePath, String jsName) {
        HashMap<String, String> environArg = new HashMap<>();

        String modulePath = PropertyUtil.getModulePath(module);
        String aceModuleRoot = PathUtil.toSystemDependentName(modulePath + "/src/main/js/" + jsName);
        String aceManifestPath = "";
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        if (facet != null) {
            aceManifestPath = facet.getFacetProperties().JS_MANIFEST_PATH;
        }
        aceManifestPath = PathUtil.toSystemDependentName(aceManifestPath + "/" + jsName + "/manifest.json");
        String aceModuleBuild = PathUtil.toSystemDependentName(modulePath + "/.preview/intermediates/res/debug/" + device + "/assets/js/" + jsName);
        String aceSuperVisualPath = PathUtil.toSystemDependentName(PropertyUtil.getSuperVisual(module) + "/" + jsName);
        environArg.put("aceModuleRoot", aceModuleRoot);
        // Puts the Node directory into the Path variable of the child environment.
        environArg.put("Path", nodePath);
        environArg.put("aceModuleBuild", aceModuleBuild);
        environArg.put("aceManifestPath", aceManifestPath);
        environArg.put("watchMode", "true");
        environArg.put("hapMode", "false");
        environArg.put("img2bin", "true");
        environArg.put("aceSuperVisualPath", aceSuperVisualPath);
        return environArg;
    }

    /**
     * Builds the flag-to-value pairs for webpack. The config file name depends on the family, for
     * example webpack.rich.config.js.
     */
    private HashMap<String, String> getBuildJsArgs(String currentDeviceType, String device) {
        HashMap<String, String> buildJsArgs = new HashMap<>();
        String runType = "debug";
        String config = "webpack." + device + ".config.js";
        buildJsArgs.put("--config", config);
        buildJsArgs.put("--deviceType", currentDeviceType);
        buildJsArgs.put("--buildMode", runType);
        buildJsArgs.put("--info-verbosity", "none");
        buildJsArgs.put("--note", "false");
        buildJsArgs.put("--sourceMap", "none");
        buildJsArgs.put("--logLevel", "3");
        return buildJsArgs;
    }

    /**
     * Assembles the command and environment and schedules the run on the shared pool. Returns
     * without running when the Node binary is missing or 12 pool threads are already busy.
     */
    private void buildJs(Map<String, String> environmentArgs, Map<String, String> buildJsArgs, Module module, String nodePath, TYPE type) throws IOException {
        List<String> commandList = new ArrayList<>();
        // The Node binary path must come first because isValid checks that entry.
        commandList.add(nodePath + File.separator + "node" + (SystemInfo.isWindows ? ".exe" : ""));
        // Only the values are checked, since every key starts with two dashes and would match the
        // leading-dash rule.
        locationCheck(buildJsArgs.values());
        commandList.add("./node_modules/webpack/bin/webpack.js");
        // Each flag and its value become separate arguments, in HashMap iteration order.
        for (Map.Entry<String, String> entry : buildJsArgs.entrySet()) {
            commandList.add(entry.getKey());
            commandList.add(StringUtil.notNullize(entry.getValue()));
        }
        String sdkJsPath = PropertyUtil.getSdkJsPath(module);
        String rootPath = PathUtil.toSystemIndependentName(sdkJsPath + "/build-tools/ace-loader");
        ProcessBuilder processBuilder = new ProcessBuilder();
        // The environment map starts as a copy of the IDE's own environment; the given variables
        // override matching entries.
        Map<String, String> environArgs = processBuilder.environment();
        environArgs.putAll(environmentArgs);
        if (!isValid(commandList)) {
            return;
        }
        processBuilder.command(commandList);
        // The working directory is the SDK's ace-loader folder, against which the relative
        // webpack.js path resolves.
        processBuilder.directory(new File(rootPath));

        LOG.info(processBuilder.command().toString());
        // Refuses a new run when all 12 core threads are occupied by running webpack processes.
        if (EXECUTOR.getActiveCount() >= 12) {
            PreviewerLogToolWindow.printLogAndNotify(myProject, "The number of previewers has reached the upper limit. Please close other projects that " +
                "are being previewed and then open the previewer again.");
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                executeBuildJs(processBuilder, type);
            } catch (IOException e) {
                PreviewerLogToolWindow.printLog(myProject, "There is IOException in webpack.");
                LOG.warn("There is IOException in webpack.");
            } catch (InterruptedException e) {
                PreviewerLogToolWindow.printLog(myProject, "There is InterruptedException in webpack.");
                LOG.warn("There is InterruptedException in webpack.");
            }
        });

    }

    /**
     * True only if the first command element names an existing file.
     */
    private boolean isValid(List<String> commandList) {
        if (commandList == null || commandList.isEmpty()) {
            return false;
        }
        String nodePath = commandList.get(0);
        return FileUtil.exists(nodePath);
    }

    /**
     * Runs on a pool thread. Registers the process under the monitor and drains stderr and stdout
     * on two threads so the child cannot stall on full pipes. It then waits for the process to
     * exit and for both readers to finish. A non-zero exit code is only logged.
     */
    private void executeBuildJs(ProcessBuilder processBuilder, TYPE type) throws IOException, InterruptedException {
        Process proc = processBuilder.start();
        synchronized (this) {
            processes.add(proc);
        }

        BuildJsStreamGobbler errorGobbler = new BuildJsStreamGobbler(myProject, proc.getErrorStream(),
            System.err, type);

        BuildJsStreamGobbler outputGobbler = new BuildJsStreamGobbler(myProject, proc.getInputStream(),
            System.out, type);

        errorGobbler.start();
        outputGobbler.start();

        int exitVal = proc.waitFor();
        if (exitVal != 0) {
            LOG.warn("Webpack process exit error.");
        }
        errorGobbler.join();
        outputGobbler.join();
    }

    @Override
    public void dispose() {
        killWebpack();
    }

    /**
     * Copies one stream of a webpack process byte by byte to a console stream and splits it into
     * lines for the previewer.
     */
    class BuildJsStreamGobbler extends Thread {
        private static final String NODE_JS_ILLEGAL = "\\[[0-9]{1,2}m";
        private final String esc = String.valueOf((char) 27);
        private final InputStream is;
        private final PrintStream os;
        private final Project myProject;
        private final TYPE myType;

        private BuildJsStreamGobbler(Project project, InputStream is, PrintStream os, TYPE type) {
            this.is = is;
            this.os = os;
            this.myProject = project;
            myType = type;
        }

        @Override
        public void run() {
            try {
                int c;
                ByteVector text = new ByteVector();
                // Each byte is echoed at once, but a line is handed on only when its newline
                // arrives, so bytes after the last newline are echoed but never logged.
                while ((c = is.read()) != -1) {
                    os.print((char) c);
                    text.add((byte) c);
                    if (c == '\n') {
                        String line = text.toString();
                        text.clear();
                        if (StringUtil.isEmpty(line)) {
                            continue;
                        }
                        // Lines from stderr go to the log tool window, with a [lite] tag for the
                        // lite process; lines from stdout are parsed for compile results.
                        if (os == System.err) {
                            PreviewerLogToolWindow.printLog(myProject,
                                (TYPE.LITE.equals(myType) ? "[lite][Compile Result] " : "[Compile Result] ")
                                    + line);
                        } else {
                            handleLog(line);
                        }
                    }
                }
            } catch (IOException x) {
                LOG.error("There is some IOException in webpack process.");
            }
        }

        /**
         * Example for BOTH: lite succeeds first and clears its flag while the rich flag stays
         * true, so nothing is shown. When rich succeeds, both flags are false and SUCCESS is set.
         * Later successes restart the simulator with the previewer bundle when hot module is on.
         */
        private void handleLog(String line) {
            if (line.contains("COMPILE RESULT:SUCCESS")) {
                if (firstStart.get(myType)) {
                    firstStart.put(myType, false);
                    if (!firstStart.get(TYPE.LITE) && !firstStart.get(TYPE.RICH)) {
                        myPreviewerForm.setJsCompileResult(PreviewerForm.JsCompileResult.SUCCESS);
                    }
                } else if (myPreviewerForm.getIsHotModule()){
                    myPreviewerForm.restartSimulator(PreviewUtils.getJsBundle(myPreviewerForm.getCurrentModule(), "previewer"));
                }
            } else if (line.contains("COMPILE RESULT:FAIL")) {
                // A failure on the first result is reported at once, without waiting for the other
                // family.
                if (firstStart.get(myType)) {
                    myPreviewerForm.setJsCompileResult(PreviewerForm.JsCompileResult.FAILED);
                    firstStart.put(myType, false);
                } else if (myPreviewerForm.getIsHotModule()) {
                    myPreviewerForm.stopSimulator();
                    myPreviewerForm.showCompileError();
                }
                // Every failure is traced, whether first or later.
                Trace.getInstance(myProject).trace("PreviewCompileError",
                    myPreviewerForm.getCurrentModule(), new JSONObject());
            }
        }

    }

    /**
     * Throws if a value starts with a dash or contains "><". The thrown IOException is caught in
     * the public buildJs.
     */
    private void locationCheck(Collection<String> args) throws IOException {
        String regEx = "^-|><";
        Pattern pattern = Pattern.compile(regEx);
        for (String arg : args) {
            if (pattern.matcher(arg).find()) {
                throw new IOException("Arg [" + arg + "] contains illegal characters {&&,&,||,|,>,>>} or start with -.");
            }
        }
    }

    /**
     * NONE arises only from a device list that splits into no entries.
     */
    enum TYPE {
        NONE,
        LITE,
        RICH,
        BOTH;
    }
}
