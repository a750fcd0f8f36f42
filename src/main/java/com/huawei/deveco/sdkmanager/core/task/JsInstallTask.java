/*
 * Decorates another install task so that, after it prepares the component, npm installs the
 * JavaScript dependencies in build-tools/ace-loader under the temporary component path and then
 * runs the 'lite' and 'rich' npm scripts as a check. Every other call, such as complete, SDK root,
 * component, listeners, settings and temp path, is forwarded to the wrapped task. Each npm command
 * runs as a child process submitted to CancellableManager, which reads its merged output off the
 * caller's thread and is given stopProcess as the way to stop it. prepare returns normally only
 * when the wrapped prepare succeeds and all three commands exit with 0; otherwise it throws.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.impl.CancellableManager;
import com.huawei.deveco.sdkmanager.core.util.BizUrlUtil;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.core.util.UrlPropertiesUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Js安装任务
 */
public class JsInstallTask extends AbstractInstallTask {
    /**
     * Appended as the last argument, followed by the npm.domain value, when no usable npm user
     * config file is given.
     */
    private static final String NPM_REGISTRY_KEY = "--registry=";

    /**
     * Appended instead of the registry flag when npmConfig names an existing regular file.
     */
    private static final String NPM_USER_CONFIG_KEY = "--userconfig=";

    /**
     * Minimum gap in milliseconds between two unimportant npm lines shown as sub text; lines
     * arriving sooner are dropped, not queued.
     */
    private static final long LOG_PRINT_INTERVAL = 500L;

    /**
     * Does the download, preparation and completion; this class only adds the npm steps in
     * between.
     */
    private final InstallTask installTask;

    /**
     * 构造
     *
     * @param installTask 需要装饰的任务
     */
    public JsInstallTask(InstallTask installTask) {
        this.installTask = installTask;
    }

    @Override
    public void prepare(Progress progress) throws ComponentException, ProgressCancelException {
        // The wrapped task runs first, and the npm steps then work in its temporary component
        // path.
        installTask.prepare(progress.createSubProgress(0.5));

        // 在进度为50%的基础上安装依赖
        doNpmInstall(progress.createSubProgress(0.8));
    }

    @Override
    public void complete(Progress progress) throws ComponentException, ProgressCancelException {
        // 其余处理逻辑交给被装饰的类
        installTask.complete(progress.createSubProgress(1.00));
    }

    @Override
    public Path getSdkRoot() {
        return installTask.getSdkRoot();
    }

    @Override
    public Component getComponent() {
        return installTask.getComponent();
    }

    @Override
    public void registerListener(TaskStateChangeListener listener) {
        installTask.registerListener(listener);
    }

    @Override
    public Collection<TaskStateChangeListener> getListeners() {
        return installTask.getListeners();
    }

    /**
     * 创建进程
     *
     * @param workDir 工作目录
     * @param commands 命令
     * @return 进程
     * @throws IOException 启动进程异常
     */
    protected Process createProcess(String workDir, String... commands) throws IOException {
        // Output is read only from the input stream, so stderr is merged into it; an unread error
        // stream could otherwise fill its pipe and block npm.
        ProcessBuilder pb = new ProcessBuilder(commands).directory(new File(workDir));
        pb.redirectErrorStream(true);
        // Adds to the inherited environment, so subclasses can add variables by overriding
        // getCommonJsInstallEnv.
        pb.environment().putAll(getCommonJsInstallEnv());
        return pb.start();
    }

    /**
     * 创建安装命令进程
     *
     * @param workDir 工作目录
     * @param npmConfig npm 配置地址
     * @param commands 命令
     * @return 进程
     * @throws IOException 启动进程异常
     */
    protected Process createInstallProcess(String workDir, String npmConfig, String... commands) throws IOException {
        String[] newCommands;
        // A blank path, or one that is not a regular file after normalizing, falls back to the
        // registry; e.g. {npm, install} with no config becomes {npm, install, --registry= followed
        // by the npm.domain value}.
        if (StringUtil.isEmpty(npmConfig) || !Paths.get(npmConfig).normalize().toFile().isFile()) {
            String npmRepository = UrlPropertiesUtil.INSTANCE.getValue("npm.domain");
            // Keeps the given commands in order and leaves one slot at the end for the extra flag.
            newCommands = Arrays.copyOf(commands, commands.length + 1);
            newCommands[commands.length] = NPM_REGISTRY_KEY + npmRepository;
        } else {
            newCommands = Arrays.copyOf(commands, commands.length + 1);
            newCommands[commands.length] = NPM_USER_CONFIG_KEY + npmConfig;
        }
        return createProcess(workDir, newCommands);
    }

    /**
     * 获取jS安装公共变量
     *
     * @return 变量
     */
    protected Map<String, String> getCommonJsInstallEnv() {
        Map<String, String> env = new HashMap<>();
        env.put("NO_UPDATE_NOTIFIER", "true");
        return env;
    }

    /**
     * 停止进程
     *
     * @param process 待停止进程
     * @param progress 进度
     */
    protected void stopProcess(Process process, Progress progress) {
        // Passed to CancellableManager as the stop action in runCmd; the streams are closed before
        // the process is destroyed.
        progress.info("terminating cmd begin");
        closeQuietly(process.getInputStream(), "input", progress);
        closeQuietly(process.getErrorStream(), "error", progress);
        closeQuietly(process.getOutputStream(), "output", progress);
        process.destroyForcibly();
        // Can still report true, since destroyForcibly does not wait for the process to end.
        progress.warn("alive status " + process.isAlive());
        progress.info("terminating cmd finished");
    }

    /**
     * An SdkJsNpmException only logs a warning and falls through to the same check as a false
     * result, so callers see only ProgressCancelException or ComponentException.
     */
    private void doNpmInstall(Progress progress) throws ComponentException, ProgressCancelException {
        try {
            if (installDependencies(getSdkSettings().getNpmHome(), getSdkSettings().getNpmConfig(),
                FileUtils.canonicalPath(installTask.getTempComponentPath()), progress)) {
                return;
            }
        } catch (SdkJsNpmException e) {
            progress.warn(e.getMessage());
        }

        // Checked first so a cancelled run is reported as cancelled rather than failed, and skips
        // the help text.
        if (progress.isCancelled()) {
            throw new ProgressCancelException("Install js dependencies cancelled.");
        } else {
            progress.info(getNpmInstallHelp());
            throw new ComponentException("Install js dependencies failed");
        }
    }

    private String getNpmInstallHelp() {
        return String.format(Locale.ENGLISH, "Unable to run 'npm install'. Js installation failed. See %s%s",
            BizUrlUtil.getHelpUrl(getSdkSettings().getGrsService()), UrlPropertiesUtil.INSTANCE.getValue("help.npm"));
    }

    /**
     * Returns true only when install, lite and rich all exit with 0; a missing package.json or an
     * I/O, execution or interrupt error becomes SdkJsNpmException.
     */
    private boolean installDependencies(String nodeJsPath, String npmConfig, String sdkJsPath, Progress progress)
        throws SdkJsNpmException {
        progress.setText("Installing Js dependencies... Please wait.");
        // Clears sub text left by an earlier step before npm output starts filling it.
        progress.setSubText("");
        progress.info("Installing Js dependencies...");
        String npmBinPath = getNpm();
        // Without an npm home the bare launcher name is resolved through PATH; with npm home
        // /opt/node/bin on Linux it becomes /opt/node/bin/npm.
        if (nodeJsPath != null) {
            npmBinPath = FileUtils.canonicalPath(Paths.get(nodeJsPath, npmBinPath));
        }

        String acePath = FileUtils.canonicalPath(Paths.get(sdkJsPath, "build-tools", "ace-loader"));
        verifySdkJs(acePath);

        try {
            // The && short-circuits, so lite and rich only run after a successful install.
            boolean result = npmInstall(npmBinPath, acePath, npmConfig, progress) && checkNpmInstall(npmBinPath,
                acePath, progress);
            if (result) {
                progress.info("Execute 'npm install' successfully");
            }
            return result;
        } catch (IOException | ExecutionException e) {
            throw new SdkJsNpmException("Unable to run the 'npm install' command. " + e.getMessage());
        } catch (InterruptedException e) {
            throw new SdkJsNpmException("Execution of the 'npm install' command was interrupted. " + e.getMessage());
        }
    }

    /**
     * Fails before any process starts when ace-loader has no package.json regular file.
     */
    private void verifySdkJs(String acePath) throws SdkJsNpmException {
        File configFile = new File(acePath + File.separator + "package.json");
        if (!configFile.isFile()) {
            throw new SdkJsNpmException("package.json of Js not found, please confirm");
        }
    }

    private boolean npmInstall(String npmBinPath, String acePath, String npmConfig, Progress progress)
        throws InterruptedException, IOException, ExecutionException {
        progress.info("Running 'npm install'...");
        // Only install gets the registry or userconfig flag; fetches retry once with 10 to 15
        // second timeouts, and -d raises npm's log level to info.
        return runCmd(progress, createInstallProcess(acePath, npmConfig, npmBinPath, "install", "--fetch-retry-mintimeout=10000",
            "--fetch-retry-maxtimeout=15000", "--fetch-retries=1", "-d", "--scripts-prepend-node-path=auto"));
    }

    private boolean checkNpmInstall(String npmBinPath, String acePath, Progress progress)
        throws InterruptedException, IOException, ExecutionException {
        progress.info("Checking 'npm install'...");
        return npmRunLite(npmBinPath, acePath, progress) && npmRunRich(npmBinPath, acePath, progress);
    }

    private boolean npmRunLite(String npmBinPath, String acePath, Progress progress)
        throws InterruptedException, IOException, ExecutionException {
        progress.info("Running 'npm run lite'...");
        // Fractions 0.7 here and 0.9 for rich are inside the 0.8 sub progress that doNpmInstall
        // receives.
        progress.setFraction(0.7f);
        return runCmd(progress, createProcess(acePath, npmBinPath, "run", "lite", "-d", "--scripts-prepend-node-path=auto"));
    }

    private boolean npmRunRich(String npmBinPath, String acePath, Progress progress)
        throws InterruptedException, IOException, ExecutionException {
        progress.info("Running 'npm run rich'...");
        progress.setFraction(0.9f);
        return runCmd(progress, createProcess(acePath, npmBinPath, "run", "rich", "-d", "--scripts-prepend-node-path=auto"));
    }

    /**
     * Success means exit code 0; output is drained to its end before waitFor so npm does not stall
     * on a full pipe, and a read error returns false without waiting.
     */
    private boolean runCmd(Progress progress, Process process)
        throws InterruptedException, ExecutionException {
        // 将安装任务提交到任务线程池中，支持取消
        return CancellableManager.getInstance().submit(() -> {
            try (InputStream inputStream = process.getInputStream();
                 InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                 BufferedReader bufferedReader = new BufferedReader(reader)) {
                printLog(bufferedReader, progress);
            } catch (IOException e) {
                progress.warn("execute 'npm install' failed." + e.getMessage());
                return false;
            }
            int exitValue = process.waitFor();
            return exitValue == 0;
        }, progress::isCancelled, () -> stopProcess(process, progress));
    }

    /*
     * 日志数量比较多可能会卡住Task线程, 避免日志快速滚动设置500ms打印一次
     */
    private void printLog(BufferedReader bufferedReader, Progress progress) throws IOException {
        // Reads to end of stream even after cancellation, only skipping the logging, so the
        // process is never left with unread output.
        String line = bufferedReader.readLine();
        // The clock starts at the first line, so unimportant lines within the first 500 ms are not
        // shown.
        long printLogTime = System.currentTimeMillis();
        while (line != null) {
            if (!progress.isCancelled()) {
                // Lines without the npm http, info, timing or WARN prefixes go to the log
                // unthrottled; the rest may only update the sub text.
                if (isImportantLog(line)) {
                    progress.info(line);
                } else {
                    printLogTime = printUnImportantLog(progress, line, printLogTime);
                }
            }
            line = bufferedReader.readLine();
        }
    }

    /**
     * 打印少量npm日志,避免日志快速滚动
     *
     * @param progress 进度
     * @param line 日志
     * @param printLogTime 上次日志打印的时间
     * @return 最新的日志打印时间
     */
    private long printUnImportantLog(Progress progress, String line, long printLogTime) {
        // Last shown at 1000 ms: a line at 1400 is dropped and 1000 returned; one at 1501 is shown
        // and 1501 returned; exactly 1500 is dropped because the test is strict.
        long curTime = System.currentTimeMillis();
        long interval = curTime - printLogTime;
        if (interval > LOG_PRINT_INTERVAL) {
            progress.setSubText(line);
            printLogTime = curTime;
        }
        return printLogTime;
    }

    /**
     * Null streams are skipped and close errors only warn, so stopProcess still goes on to destroy
     * the process.
     */
    private void closeQuietly(Closeable closeable, String errSource, Progress progress) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                progress.warn("Close {} failed, error is {}", errSource, e.getMessage());
            }
        }
    }

    private boolean isImportantLog(String line) {
        return !line.startsWith("npm http") && !line.startsWith("npm info") && !line.startsWith(
            "npm timing") && !line.startsWith("npm WARN");
    }

    private static String getNpm() {
        // On Windows npm is launched through a .cmd file, which must be named with its extension.
        return OsTypeUtil.isWindows() ? "npm.cmd" : "npm";
    }

    @Override
    public SdkSettings getSdkSettings() {
        // Settings come from the wrapped task, so doNpmInstall reads that task's npm home and npm
        // config.
        return installTask.getSdkSettings();
    }

    @Override
    public Path getTempComponentPath() throws ComponentException {
        return installTask.getTempComponentPath();
    }
}
