/*
 * Supplies the launch tasks for a device test run: first a task that deploys the HAP, then the
 * application launch task from the run configuration. The test type chosen at construction fixes a
 * language, JS or Java. In debug mode that language's ID picks a matching debugger from the run
 * configuration's debugger context, and the debugger's connect task is returned. A JS connect task
 * is also marked as a test.
 */
package com.huawei.ohostest.runner;

import com.android.ddmlib.IDevice;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.LaunchOptions;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.android.tools.idea.run.util.LaunchStatus;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.run.ace.ConnectJsDebuggerTask;
import com.huawei.harmony.run.tasks.LaunchTask;
import com.huawei.harmony.run.tasks.LaunchTasksProvider;
import com.huawei.ohostest.junit.JSLanguage;
import com.huawei.ohostest.testartifacts.instrumented.HarmonyTestRunConfiguration;
import com.huawei.ohostest.utils.Constant;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 干活儿的实例。
 */
public class OhosTestLaunchTaskProvider implements LaunchTasksProvider {
    /**
     * Logs when no debugger is found and names the debugger that is picked.
     */
    private static final Logger LOG = Logger.getInstance(OhosTestLaunchTaskProvider.class);
    /**
     * Supplies the project, module, launch task, debugger context and type ID used below.
     */
    private final HarmonyTestRunConfiguration mRunConfiguration;
    private final LaunchOptions mLaunchOptions;
    /**
     * Given to the run configuration before the launch task is created, and passed to the
     * debugger's connect task.
     */
    private AndroidFacet mFacet;
    /**
     * 编译的技术栈，默认是OHJava，如果是测试的JS代码，则将设置为JS
     */
    private Language language;
    /**
     * Execution environment handed on to the debugger when its connect task is created.
     */
    private ExecutionEnvironment env;

    public OhosTestLaunchTaskProvider(final HarmonyTestRunConfiguration runConfig,
            final LaunchOptions launchOptions,
            ExecutionEnvironment env,
            AndroidFacet facet) {
        this.mRunConfiguration = runConfig;
        this.mLaunchOptions = launchOptions;
        this.env = env;
        this.mFacet = facet;
        // 测试类型 1 表示 JS 测试
        if (runConfig.getTestType() == Constant.TESTING_JS) {
            // The language ID is compared later, ignoring case, with debugger IDs to pick the
            // debugger.
            language = JSLanguage.INSTANCE;
        } else {
            language = JavaLanguage.INSTANCE;
        }
    }

    /**
     * 创建任务
     *
     * @param iDevice       要运行到的 device
     * @param launchStatus  应用的启动状态
     * @param consolePrinter 出错信息将会打印到这个控制台
     * @return 部署和启动任务列表
     * @throws ExecutionException 创建任务失败时抛出
     */
    @Override
    public List<LaunchTask> getTasks(@NotNull IDevice iDevice,
            @NotNull LaunchStatus launchStatus,
            @NotNull ConsolePrinter consolePrinter) throws ExecutionException {
        // List order is run order: deploy first, then launch.
        List<LaunchTask> launchTasks = new ArrayList<>();

        // The deploy task gets the project, launch options and the module of the run
        // configuration.
        launchTasks.add(new DeployHapTask(mRunConfiguration.getProject(),
                mLaunchOptions,
                mRunConfiguration.getConfigurationModule().getModule()));

        // 用来提供应用启动的 task
        mRunConfiguration.setAndroidFacet(mFacet);
        // The facet is set just before the launch task is requested, and this provider is passed
        // so the task can query it.
        launchTasks.add(mRunConfiguration.getApplicationLaunchTask(
                mRunConfiguration.getProject(),
                mLaunchOptions,
                this));

        return launchTasks;
    }

    /**
     * 提供调试用的 Task
     *
     * @param launchStatus    应用的启动状态
     * @param apiVersion      build target versionInfo using api level and codename information,
     *                        检测到的 API 版本，通过 api 等级和适用于技术预览版的 codename 信息。K,L等
     * @param configurationId 当前模块
     * @return 调试连接任务，非调试模式或找不到调试器时为 null
     */
    @Nullable
    @Override
    public DebugConnectorTask getConnectDebuggerTask(@NotNull LaunchStatus launchStatus,
            @Nullable AndroidVersion apiVersion,
            @Nullable Module configurationId) {
        // Outside debug mode there is no debugger task.
        if (!mLaunchOptions.isDebug()) {
            return null;
        }
        Set<String> packageIds = new HashSet<>();
        // Only one package ID is given to the debugger: the package of the single-module launch
        // app from the global launch configuration.
        packageIds.add(LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo().getPackageName());
        // 获取调试的上下文，使用合适的调试器进行调试
        AndroidDebuggerContext androidDebuggerContext = mRunConfiguration.getAndroidDebuggerContext();
        // Keeps debuggers whose ID equals the language ID, ignoring case; if several match,
        // findAny may return any of them.
        Optional<AndroidDebugger> debuggerOptional = androidDebuggerContext.getAndroidDebuggers().stream().
                filter(tmp -> {
                    return tmp.getId().equalsIgnoreCase(language.getID());
                }).findAny();
        AndroidDebugger debugger = null;
        if (debuggerOptional.isPresent()) {
            debugger = debuggerOptional.get();
        }
        if (debugger == null) {
            LOG.warn("Unable to determine debugger to use for this launch");
            return null;
        }
        LOG.info(String.format(Locale.ENGLISH, "Using debugger: %s", debugger.getId()));
        // Without a debugger state no connect task is built, even when a debugger was found.
        AndroidDebuggerState debuggerState = androidDebuggerContext.getAndroidDebuggerState();
        if (debuggerState != null) {
            DebugConnectorTask debuggerTask = debugger.getConnectDebuggerTask(env, apiVersion, packageIds, mFacet, debuggerState, mRunConfiguration.getType().getId());
            // isTest here always returns true, so every JS connect task from this provider has its
            // testing flag set.
            if (isTest() && debuggerTask instanceof ConnectJsDebuggerTask) {
                ConnectJsDebuggerTask jsDebuggerTask = (ConnectJsDebuggerTask) debuggerTask;
                jsDebuggerTask.testing = true;
                debuggerTask = jsDebuggerTask;
            }
            return debuggerTask;
        }
        return null;
    }

    @Override
    public boolean createsNewProcess() {
        // Test launches here neither start a new process nor monitor a remote one.
        return false;
    }

    @Override
    public boolean monitorRemoteProcess() {
        return false;
    }

    @Override
    public boolean isTest() {
        return true;
    }

}
