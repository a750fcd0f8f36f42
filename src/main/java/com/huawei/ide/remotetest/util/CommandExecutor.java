package com.huawei.ide.remotetest.util;

import com.huawei.ide.remotetest.listener.OnCmdResultListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Runs external commands and collects their merged output line by line; a watched run is cancelled
 * through its own progress indicator.
 */
public class CommandExecutor {
    private static final Logger LOG = Logger.getInstance(CommandExecutor.class);
    private static final String EXECUTOR_FAIL = "_ExcuteFail";
    private static final Pattern VALID_CMD_PATTERN = Pattern.compile("[0-9A-Za-z_]+");

    /**
     * the command to a list
     *
     * @param cmd     String command
     * @param time    timeout
     * @param timeUit TimeUnit
     * @return List<String>
     */
    private static List<String> processToList(String[] cmd, long time, TimeUnit timeUit, OnCmdResultListener onCmdResultListener,
                                              ProgressIndicator progressIndicator) {
        ProcessBuilder pb = new ProcessBuilder();
        List<String> result = new ArrayList<>();
        // Merges stderr into stdout so the single reader drains both, and error text shows up in
        // the result and the listener.
        pb.redirectErrorStream(true);
        String line;
        BufferedReader br = null;

        try {
            String[] newCmd = changeCmd(cmd);
            // The program's own path is kept as it is; only its parameters get %20 for spaces.
            newCmd[0] = cmd[0];
            // With isUserInput false every command passes; when this check fails, the result is an
            // empty list with no failure marker.
            if (!isValidCmd(false, newCmd)) {
                return result;
            }

            pb.command(newCmd);
            Process p = pb.start();
            startThread(progressIndicator, p, onCmdResultListener);
            br = new BufferedReader(new InputStreamReader(p.getInputStream(), Charset.defaultCharset()));

            // Output is read to end of stream before waiting, so the timeout only bounds the wait
            // after the process has closed its output.
            while ((line = br.readLine()) != null) {
                handleResultListener(onCmdResultListener, line);
                result.add(line);
            }

            // A time of -1 means wait with no limit.
            if (time != -1) {
                boolean waitFor = p.waitFor(time, timeUit);
                LOG.info(FormatUtil.formatString("processToList waitFor:{}", waitFor));
            } else {
                int waitFor = p.waitFor();
                LOG.info(FormatUtil.formatString("processToList waitFor:{}", waitFor));
            }
        } catch (InterruptedException e) {
            LOG.warn(FormatUtil.formatString("interrupt exception: {}", e.getMessage()));
            // The failure marker is appended after any lines already read, so callers see partial
            // output followed by it.
            result.add(EXECUTOR_FAIL);
        } catch (IOException e) {
            LOG.warn(FormatUtil.formatString("IOException exception: {}", e.getMessage()));
            result.add(EXECUTOR_FAIL);
        } finally {
            HdcUtils.closeQuietly(br);
        }
        LOG.info(FormatUtil.formatString("processToList result: {}", result));
        return result;
    }


    /**
     * check valid command in command list
     *
     * @param isUserInput is the value is user input?
     * @param cmd         String parameters,that command arguments
     * @return result is true
     */
    private static boolean isValidCmd(boolean isUserInput, String... cmd) {
        // When isUserInput is true, every argument must be only letters, digits or underscores, so
        // "a-b" or an empty string is rejected.
        if (!isUserInput) {
            return true;
        }
        for (String str : cmd) {
            if (!VALID_CMD_PATTERN.matcher(str).matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * handle the result
     *
     * @param onCmdResultListener cmd result interface
     * @param line                cmd execute result
     */
    private static void handleResultListener(OnCmdResultListener onCmdResultListener, String line) {
        if (onCmdResultListener != null) {
            // Any line containing "bytes" or "pushed" counts as completion; each other line is
            // reported to onError, with the line itself only if it contains "error".
            if (line.contains("bytes") || line.contains("pushed")) {
                onCmdResultListener.onComplete();
            } else if (line.contains("error")) {
                onCmdResultListener.onError(line);
            } else {
                onCmdResultListener.onError("");
            }
        }
    }

    /**
     * This tool is used to modify the command parameters, and modify the spaces to %20.
     *
     * @param cmd of String
     * @return cmdStrArr cmd command line
     */
    public static String[] changeCmd(String[] cmd) {
        // Returns a new array; for example {"a b"} becomes {"a%20b"}. A null element throws
        // NullPointerException, which is not caught by the callers here.
        String[] newCmd = new String[cmd.length];
        for (int i = 0; i < cmd.length; i++) {
            newCmd[i] = cmd[i].replace(" ", "%20");
        }
        return newCmd;
    }

    /**
     * Thread handle process.
     */
    private static void startThread(ProgressIndicator progressIndicator, Process p, OnCmdResultListener onCmdResultListener) {
        // Without an indicator no watcher thread runs, and the command cannot be cancelled from
        // here.
        if (progressIndicator == null) {
            return;
        }
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // Polls in a loop until cancellation or process exit.
            while (p.isAlive()) {
                if (progressIndicator.isCanceled()) {
                    dealPro(progressIndicator, p, onCmdResultListener);
                    break;
                }
            }
        });
    }

    /**
     * Process while logic.
     */
    private static void dealPro(ProgressIndicator progressIndicator, Process p, OnCmdResultListener onCmdResultListener) {
        // Destroying the process closes its output, which ends the read loop in processToList.
        if (progressIndicator.isCanceled()) {
            if (p != null) {
                p.destroy();
            }
            if (onCmdResultListener != null) {
                onCmdResultListener.onCanceled();
            }
        }
    }

    /**
     * the command to a list
     *
     * @param cmd     String command
     * @param time    timeout
     * @param timeUit TimeUnit
     * @return List<String>
     */
    private static List<String> processToList(String[] cmd, long time, TimeUnit timeUit) {
        return processToList(cmd, time, timeUit, null, null);
    }

    /**
     * the command to a list
     *
     * @param cmd     String command
     * @param time    timeout
     * @param timeUit TimeUnit
     * @return List<String>
     */
    @Deprecated
    public static List<String> processToList(String cmd, long time, TimeUnit timeUit) {
        // Splitting on whitespace means leading whitespace gives an empty first argument, as " ls"
        // becomes {"", "ls"}.
        return processToList(cmd.split("\\s+"), time, timeUit);
    }

    /**
     * the command to a list
     *
     * @param cmd String command
     * @return List<String>
     */
    @Deprecated
    public static List<String> processToList(String cmd) {
        return processToList(cmd.split("\\s+"), -1, TimeUnit.SECONDS);
    }

    /**
     * the command to a String which is joined by the line separator
     *
     * @param cmd     String command
     * @param timeout timeout (second)
     * @return String
     */
    static String process(String[] cmd, long timeout) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> resultList = processToList(cmd, timeout, TimeUnit.SECONDS);
        for (String item : resultList) {
            // Every line, including the last, is followed by the system line separator; an empty
            // result gives "".
            stringBuilder.append(item).append(System.lineSeparator());
        }
        return stringBuilder.toString();
    }

    /**
     * the command to a String which is joined by the line separator
     *
     * @param cmd String command
     * @return String
     */
    static String process(String[] cmd) {
        return process(cmd, -1);
    }

    /**
     * the command to a String which is joined by the line separator
     *
     * @param cmd String command
     * @return String
     */
    @Deprecated
    public static String process(String cmd) {
        return process(cmd, -1);
    }

    /**
     * the command to a String which is joined by the line separator
     *
     * @param cmd     String command
     * @param timeout timeout (second)
     * @return String
     */
    @Deprecated
    public static String process(String cmd, long timeout) {
        return process(cmd.split("\\s+"), timeout);
    }

    /**
     * runs the command, reporting output to the listener
     *
     * @param cmds                cmd command
     * @param onCmdResultListener cmd result interface
     * @param progressIndicator   cmd progressIndicator
     */
    static void process(String[] cmds, OnCmdResultListener onCmdResultListener, ProgressIndicator progressIndicator) {
        processToList(cmds, -1, TimeUnit.SECONDS, onCmdResultListener, progressIndicator);
    }
}
