/*
 * Runs a test package on a device through shell commands and feeds the output to an
 * instrumentation result parser. Callers first set instrumentation arguments, timeouts and a run
 * name, then call run. run builds the parser, asks the subclass for an ordered map of command to
 * output receiver, and runs each command in turn. A command that throws is logged and reported to
 * the parser as a failed run, and the loop then goes on to the next command. cancel reaches the
 * device only through the parser that the last run created.
 */
package com.huawei.ohostest.runner;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IShellEnabledDevice;
import com.android.ddmlib.IShellOutputReceiver;
import com.android.ddmlib.Log;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.TimeoutException;
import com.android.ddmlib.testrunner.IRemoteAndroidTestRunner;
import com.android.ddmlib.testrunner.ITestRunListener;
import com.android.ddmlib.testrunner.InstrumentationResultParser;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public abstract class IHarmonyTestRemoteRunner implements IRemoteAndroidTestRunner {
    /**
     * Package used in the runner path, in log messages, and as the parser's run name when no run
     * name is set.
     */
    public String packageName;
    public String runnerName;
    /**
     * Instrumentation arguments keyed by name, which getArgsCommand turns into " -s name value"
     * pairs.
     */
    public Map<String, String> argMap;
    /**
     * Set by init at the start of each run and null before the first run, so every use outside run
     * checks for null.
     */
    public InstrumentationResultParser parser;
    public IShellEnabledDevice remoteDevice;
    /**
     * Both timeouts start at 0 and are passed unchanged in milliseconds to executeShellCommand for
     * every command of a run.
     */
    public long maxTimeoutMs = 0;
    public long maxTimeToOutputResponseMs = 0;
    public String runName = null;
    public boolean enforceTimeStamp = false;
    /**
     * Output timeout saved when test collection is turned on, restored when it is turned off; null
     * means nothing is saved.
     */
    private Long savedMaxTimeToOutputResponseMs = null;

    public IHarmonyTestRemoteRunner(String packageName, String runnerName, IShellEnabledDevice remoteDevice) {
        this.packageName = packageName;
        this.runnerName = runnerName;
        this.remoteDevice = remoteDevice;
        // A Hashtable does not keep insertion order, so the argument pairs come out in an order
        // that need not match the order they were added.
        this.argMap = new Hashtable<>();
    }

    /**
     * 初始化指令队列，让IRemoteAndroidTestRunner来根据不同的测试框架构建不同的指令。
     */
    public abstract LinkedHashMap<String, IShellOutputReceiver> getAmInstrumentCommands();

    /**
     * Generates the InstrumentationResultParser.
     * Override if a subclass wants to inject additional parsing logic.
     */
    public InstrumentationResultParser createParser(String runName, Collection<ITestRunListener> listeners) {
        // Default parser; subclasses override createParser to add parsing, and init passes it the
        // resolved run name and the listeners.
        return new InstrumentationResultParser(runName, listeners);
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getRunnerName() {
        // A null runner name falls back to the fixed default name here instead of failing.
        return runnerName == null ? "harmony.test.InstrumentationTestRunner" : runnerName;
    }

    protected String getRunnerPath() {
        // For example, package "com.a" with no runner name gives
        // "com.a/harmony.test.InstrumentationTestRunner".
        return getPackageName() + '/' + getRunnerName();
    }

    @Override
    public void setClassNames(String[] classNames) {
        // Joins names with commas, so {"A", "B"} becomes "A,B" and an empty array stores an empty
        // "class" argument.
        StringBuilder classArgBuilder = new StringBuilder();
        for (int i = 0; i < classNames.length; i++) {
            if (i != 0) {
                classArgBuilder.append(',');
            }
            classArgBuilder.append(classNames[i]);
        }

        setClassName(classArgBuilder.toString());
    }

    @Override
    public void setClassName(String className) {
        addInstrumentationArg("class", className);
    }

    @Override
    public void setMethodName(String className, String testName) {
        // A single method is written as one class argument, such as "Foo#bar".
        setClassName(className + '#' + testName);
    }

    @Override
    public void setTestPackageName(String packageName) {
        addInstrumentationArg("package", packageName);
    }

    @Override
    public void run(ITestRunListener... listeners) {
        // The varargs form only wraps the listeners in a list and shares the same run path.
        run(Arrays.asList(listeners));
    }

    @Override
    public void run(Collection<ITestRunListener> listeners) {
        // init must come before getAmInstrumentCommands, because subclasses put the new parser
        // into the map as the receiver for the test command.
        init(listeners);
        LinkedHashMap<String, IShellOutputReceiver> instruments = getAmInstrumentCommands();
        // LinkedHashMap iteration follows insertion order, so commands run one after another in
        // the order the subclass added them.
        instruments.forEach((cmd, inst) -> {
            Log.i("RemoteHarmonyTest", String.format(Locale.ROOT, "Running %1$s on %2$s", cmd, remoteDevice.getName()));
            try {
                remoteDevice.executeShellCommand(cmd, inst, maxTimeoutMs, maxTimeToOutputResponseMs,
                        TimeUnit.MILLISECONDS);
            } catch (IOException ioException) {
                logIOException(ioException);
                // Failures are sent to the parser so listeners hear of the failed run; the null
                // check guards a subclass createParser that returns null.
                if (parser != null) {
                    parser.handleTestRunFailed(ioException.toString());
                }
            } catch (ShellCommandUnresponsiveException unresponsiveException) {
                logShellCommandUnresponsive(unresponsiveException);
                if (parser != null) {
                    // The message quotes the output timeout, since this exception means no output
                    // came within that many milliseconds.
                    String msg = String.format(Locale.ROOT, "Failed to receive hdc shell test output within %1$d ms. "
                            + "Test may have timed out, or hdc connection to device became unresponsive",
                            maxTimeToOutputResponseMs);
                    parser.handleTestRunFailed(msg);
                }
            } catch (TimeoutException timeoutException) {
                logTimeout();
                if (parser != null) {
                    parser.handleTestRunFailed(timeoutException.toString());
                }
            } catch (AdbCommandRejectedException rejectedException) {
                logAdbCommandRejected(rejectedException);
                if (parser != null) {
                    parser.handleTestRunFailed(rejectedException.toString());
                }
            }
        });
    }

    private void logAdbCommandRejected(AdbCommandRejectedException rejectedException) {
        Log.w("RemoteHarmonyTest",
                String.format(Locale.ROOT, "AdbCommandRejectedException %1$s when running tests %2$s on %3$s",
                        rejectedException.toString(), getPackageName(),
                        remoteDevice.getName()));
    }

    private void logTimeout() {
        Log.w("RemoteHarmonyTest",
                String.format(Locale.ROOT, "TimeoutException when running tests %1$s on %2$s", getPackageName(),
                        remoteDevice.getName()));
    }

    private void logShellCommandUnresponsive(ShellCommandUnresponsiveException unresponsiveException) {
        Log.w("RemoteHarmonyTest", String.format(Locale.ROOT,
                "ShellCommandUnresponsiveException %1$s when running tests %2$s on %3$s",
                unresponsiveException.toString(), getPackageName(), remoteDevice.getName()));
    }

    private void logIOException(IOException ioException) {
        Log.w("RemoteHarmonyTest",
                String.format(Locale.ROOT, "IOException %1$s when running tests %2$s on %3$s", ioException.toString(),
                        getPackageName(), remoteDevice.getName()));
    }

    private void init(Collection<ITestRunListener> listeners) {
        // Without a run name set, the package name labels the run for the listeners.
        parser = createParser(runName == null ? packageName : runName, listeners);
        // The time stamp setting is read only here, so a change made by setEnforceTimeStamp
        // applies from the next run.
        parser.setEnforceTimeStamp(enforceTimeStamp);
    }

    /**
     * 任意子类都需要有的方法，获取参数集合。
     */
    protected String getArgsCommand() {
        StringBuilder commandBuilder = new StringBuilder();
        for (Map.Entry<String, String> argPair : argMap.entrySet()) {
            // Each entry adds " -s key value" with the value unquoted; for example class=A,B gives
            // " -s class A,B". An empty map gives "".
            final String argCmd = String.format(Locale.ROOT, " -s %1$s %2$s", argPair.getKey(), argPair.getValue());
            commandBuilder.append(argCmd);
        }

        return commandBuilder.toString();
    }

    @Override
    public void addInstrumentationArg(String name, String value) {
        // Rejects nulls before they reach the Hashtable, giving a clear message instead of the
        // table's own error.
        if (name == null || value == null) {
            throw new IllegalArgumentException("name or value arguments cannot be null");
        }
        argMap.put(name, value);
    }

    @Override
    public void removeInstrumentationArg(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name argument cannot be null");
        }
        // Removing a name that was never added leaves the map as it was.
        argMap.remove(name);
    }

    @Override
    public void addBooleanArg(String name, boolean value) {
        // Stored as the text "true" or "false".
        addInstrumentationArg(name, Boolean.toString(value));
    }

    @Override
    public void setLogOnly(boolean logOnly) {
        addBooleanArg("log", logOnly);
    }

    @Override
    public void setDebug(boolean debug) {
        addBooleanArg("debug", debug);
    }

    @Override
    public void setCoverage(boolean coverage) {
        addBooleanArg("coverage", coverage);
    }

    @Override
    public void setCoverageReportLocation(String coverageReportFilePath) {
        addInstrumentationArg("coverageFile", coverageReportFilePath);
    }

    @Override
    public CoverageOutput getCoverageOutputType() {
        // Always reports file output, whatever setCoverage or setCoverageReportLocation have set.
        return CoverageOutput.FILE;
    }

    @Override
    public void setTestSize(TestSize size) {

    }

    @Override
    public void setEnforceTimeStamp(boolean enforce) {
        enforceTimeStamp = enforce;
    }

    @Override
    public void setTestCollection(boolean testCollection) {
        // Test collection turns on log-only mode and widens the gap allowed between outputs to
        // 120000 ms; turning it off undoes both.
        if (testCollection) {
            setLogOnly(true);
            // Saves only when nothing is saved yet, so a second true call cannot overwrite the
            // original with 120000. Example: start at 0, call true twice, and then false restores
            // 0.
            if (savedMaxTimeToOutputResponseMs == null) {
                savedMaxTimeToOutputResponseMs = maxTimeToOutputResponseMs;
            }
            // Allow up to 2 minutes between outputs while collecting tests.
            setMaxTimeToOutputResponse(2 * 60 * 1000, TimeUnit.MILLISECONDS);
            // Pace the test collection on older API levels.
            if (getApiLevel() < 16) {
                // getApiLevel returns -1 when the level can't be read, which is below 16, so the
                // delay argument is also added in that case.
                addInstrumentationArg("delay_msec", "15");
            }
        } else {
            setLogOnly(false);
            if (savedMaxTimeToOutputResponseMs != null) {
                setMaxTimeToOutputResponse(savedMaxTimeToOutputResponseMs, TimeUnit.MILLISECONDS);
                // Clearing the saved value lets a later true call save the current timeout again.
                savedMaxTimeToOutputResponseMs = null;
            }
            if (getApiLevel() < 16) {
                removeInstrumentationArg("delay_msec");
            }
        }
    }

    /**
     * Returns the API Level of the device. Returns -1 if it can't find it.
     */
    private int getApiLevel() {
        // Any missing device, missing property, unparsable text, interrupt or failed lookup gives
        // -1 instead of an exception.
        try {
            if (remoteDevice == null) {
                return -1;
            }
            // Reads the device's SDK level system property; key.get() blocks until the device
            // answers.
            Future<String> key = remoteDevice.getSystemProperty("ro.build.version.sdk");
            if (key == null) {
                return -1;
            }
            return Integer.parseInt(key.get());
        } catch (NumberFormatException | InterruptedException | ExecutionException e) {
            return -1;
        }
    }

    /**
     * @param maxTimeToOutput max time between output response from the test run
     * @deprecated use {@link #setMaxTimeToOutputResponse(long, TimeUnit)}
     */
    @Deprecated
    public void setMaxtimeToOutputResponse(int maxTimeToOutput) {
        // Deprecated int form that treats its value as milliseconds.
        setMaxTimeToOutputResponse(maxTimeToOutput, TimeUnit.MILLISECONDS);
    }

    @Override
    public void setMaxTimeToOutputResponse(long maxTimeToOutputResponse, TimeUnit maxTimeUnits) {
        // Stored in milliseconds, so 2 minutes becomes 120000.
        maxTimeToOutputResponseMs = maxTimeUnits.toMillis(maxTimeToOutputResponse);
    }

    @Override
    public void setMaxTimeout(long maxTimeout, TimeUnit maxTimeUnits) {
        maxTimeoutMs = maxTimeUnits.toMillis(maxTimeout);
    }

    @Override
    public void setRunName(String runName) {
        this.runName = runName;
    }

    @Override
    public void cancel() {
        // Before the first run the parser is null and cancel does nothing.
        if (parser != null) {
            parser.cancel();
        }
    }
}
