/*
 * Builds the ordered shell commands for one HarmonyOS test run, in a JS form or a Java form chosen
 * by the test type. Both forms first send the wake and keyguard commands to a single byte-array
 * receiver, then an "aa start" command whose output goes to the parser made by the base class run.
 * The JS form picks a single test or suite by name. The Java form adds the base class's
 * instrumentation arguments. Debug mode adds a wait and a debug flag.
 */
package com.huawei.ohostest.runner;

import com.android.ddmlib.IShellEnabledDevice;
import com.android.ddmlib.IShellOutputReceiver;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.huawei.ohostest.utils.Constant;

import java.util.LinkedHashMap;
import java.util.List;

public class OhosTestRemoteRunner extends IHarmonyTestRemoteRunner {
    /**
     * Entry ability and runner classes passed to "aa start", one pair for Java tests and one for
     * JS tests.
     */
    private static final String JAVA_ENTRY_ABILITY = "decc.testkit.runner.EntryAbility";
    private static final String JAVA_RUNNER = "decc.testkit.runner.HarmonyJUnitRunner";
    private static final String JS_ENTRY_ABILITY = "decc.testkit.runner.JsEntryAbility";
    private static final String JS_RUNNER = "decc.testkit.runner.HarmonyJsUnitRunner";
    private String jsMethodName;
    /**
     * setDebug below is overridden, so debug is stored here and never added to the instrumentation
     * argument map.
     */
    private boolean debug;
    private boolean suite;
    private int testType;

    public OhosTestRemoteRunner(String packageName, String runnerName, IShellEnabledDevice remoteDevice, int type) {
        super(packageName, runnerName, remoteDevice);
        this.testType = type;
    }

    /**
     * Called by the base run after the parser is created, so the parser placed in the map is the
     * one for the current run.
     */
    @Override
    public LinkedHashMap<String, IShellOutputReceiver> getAmInstrumentCommands() {
        // 测试类型 1 表示 JS 测试
        return testType == Constant.TESTING_JS ? getJsTestOrder() : getJavaTestOrder();
    }

    private LinkedHashMap<String, IShellOutputReceiver> getJsTestOrder() {
        final LinkedHashMap<String, IShellOutputReceiver> cmds = new LinkedHashMap<>();
        // One receiver takes the output of both setup commands; the parser does not see it.
        final ByteArrayOutputReceiver receiver = new ByteArrayOutputReceiver();
        // 唤醒然后解锁
        cmds.put("input keyevent KEYCODE_WAKEUP", receiver);
        cmds.put("wm dismiss-keyguard", receiver);

        final List<String> hdcArgs = Lists.newArrayList();
        hdcArgs.add("aa start -p");
        hdcArgs.add(packageName);
        hdcArgs.add("-n");
        hdcArgs.add(JS_ENTRY_ABILITY);
        // A null or empty name runs without a name filter.
        if (jsMethodName != null && !"".equals(jsMethodName)) {
            // 转义单引号，避免破坏 shell 命令
            final String quotedName = jsMethodName.replace("'", "'\\''");
            // suite picks "-s suite", otherwise "-s it"; for example a name it's with suite false
            // gives -s it 'it'\''s'.
            final String methodParam = suite ? "-s suite '" + quotedName + "'" : "-s it '" + quotedName + "'";
            hdcArgs.add(methodParam);
        }
        hdcArgs.add("-a action");
        hdcArgs.add("-s");
        hdcArgs.add("unittest");
        hdcArgs.add(JS_RUNNER);
        hdcArgs.add("-s rawLog true");
        if (debug) {
            // The JS debug flag is -D, the Java one is -J, and both come after a wait of 1800.
            hdcArgs.add("-w 1800");
            hdcArgs.add("-D");
        }
        // Tokens are joined with single spaces into one command, and its output goes to the
        // parser.
        cmds.put(Joiner.on(' ').join(hdcArgs), parser);
        return cmds;
    }

    private LinkedHashMap<String, IShellOutputReceiver> getJavaTestOrder() {
        final List<String> hdcArgs = Lists.newArrayList();
        hdcArgs.add("aa start -p");
        hdcArgs.add(packageName);
        hdcArgs.add("-n");
        hdcArgs.add(JAVA_ENTRY_ABILITY);
        hdcArgs.add("-s");
        hdcArgs.add("unittest");
        hdcArgs.add(JAVA_RUNNER);
        hdcArgs.add("-s rawLog true");
        // Adds the base class's " -s key value" pairs, such as class and package; the JS form does
        // not add them.
        hdcArgs.add(getArgsCommand());
        if (debug) {
            hdcArgs.add("-w 1800");
            hdcArgs.add("-J");
        }

        final ByteArrayOutputReceiver receiver = new ByteArrayOutputReceiver();
        final LinkedHashMap<String, IShellOutputReceiver> cmds = new LinkedHashMap<>();
        cmds.put("input keyevent KEYCODE_WAKEUP", receiver);
        cmds.put("wm dismiss-keyguard", receiver);
        // The test command is added last, so it runs after wake and unlock.
        cmds.put(Joiner.on(' ').join(hdcArgs), parser);
        return cmds;
    }

    /**
     * Only the JS command uses this name; the Java form filters tests through class arguments.
     */
    public void setJsMehtodName(String jsMehtodName) {
        this.jsMethodName = jsMehtodName;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void setAdditionalTestOutputLocation(String additionalLocation) {

    }

    /**
     * Chooses whether the JS name is passed as a suite or as a single test case.
     */
    public void setSuite(boolean isSuite) {
        this.suite = isSuite;
    }
}
