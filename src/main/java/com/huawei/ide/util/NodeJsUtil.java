/*
 * Starts the plugin's Node.js preview server as a child process on a shared thread pool.
 * startServer builds the command line from the node path and the argument map. It then either runs
 * the process to completion while streaming its output into the previewer log, or only starts it
 * and hands the Process to a callback. In both cases the Process is registered with the project's
 * PreviewerForm first.
 */
package com.huawei.ide.util;

import com.huawei.ide.log.PreviewerLogToolWindow;
import com.huawei.ide.preview.PreviewerForm;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class NodeJsUtil {
    /**
     * LOG
     */
    private static final Logger LOG = Logger.getInstance("#com.huawei.ide.util.NodeJsUtil");

    /**
     * 线程池
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(8, 12, 5,
            TimeUnit.SECONDS, new LinkedBlockingDeque<>());

    /**
     * 启动服务
     */
    public static void startServer(Project project, String nodePath, Map<String, String> args,
                                   boolean isPreview, TaskDebugCallback callbackProcess) throws IOException {
        String root = PropertyUtil.getPluginPath() + File.separator + "harmony-preview-server";
        String app = root + File.separator + "index.js";
        // Values are validated before anything runs; a rejected value throws IOException to the
        // caller and no process starts. Keys are not checked.
        locationCheck(args.values());
        List<String> commandList = new ArrayList<>();
        commandList.add(nodePath + File.separator + "node");
        commandList.add(app);
        // Each entry becomes a flag followed by its value, with null values passed as empty
        // strings, in the map's iteration order.
        for (Map.Entry<String, String> entry : args.entrySet()) {
            commandList.add(entry.getKey());
            commandList.add(StringUtil.notNullize(entry.getValue()));
        }
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.command(commandList);
        LOG.info(String.format(Locale.ENGLISH, "StartPreviewerServer: %s", processBuilder.command().toString()));
        // The child process runs with the server folder as its working directory.
        processBuilder.directory(new File(root));
        // A preview task holds a pool thread for the whole life of its process, so more than 6
        // active tasks means the limit is reached. The request is then refused with a notice and
        // nothing is queued.
        if (EXECUTOR.getActiveCount() > 6) {
            PreviewerLogToolWindow.printLogAndNotify(project, "The number of previewers has reached the" +
                    " upper limit. Please close other projects that are being previewed and then open the previewer again.");
            return;
        }
        // Failures inside the task are only logged, not returned to the caller, since startServer
        // has already returned.
        EXECUTOR.execute(() -> {
            try {
                if (isPreview) {
                    execute(processBuilder, project);
                } else {
                    executeProcess(processBuilder, callbackProcess, project);
                }
            } catch (IOException | InterruptedException e) {
                LOG.error(e);
            }
        });
    }

    private static void locationCheck(Collection<String> args) throws IOException {
        // Matches a value that starts with '-' or contains the two-character sequence "><"; e.g.
        // "-debug" is rejected.
        String regEx = "^-|><";
        Pattern pattern = Pattern.compile(regEx);
        for (String arg : args) {
            if (pattern.matcher(arg).find()) {
                throw new IOException("Arg [" + arg + "] contains illegal characters {&&,&,||,|,>,>>} or start with -.");
            }
        }
    }

    private static Process executeProcess(ProcessBuilder processBuilder, TaskDebugCallback callbackProcess,
                                          Project project) throws IOException {
        // Returns right after start, so a non-preview task frees its pool thread at once.
        Process proc = processBuilder.start();
        PreviewerForm.getInstance(project).addProcess(proc);
        callbackProcess.setProc(proc);
        return proc;
    }

    private static void execute(ProcessBuilder processBuilder, Project project) throws IOException, InterruptedException {
        Set<String> errorTags = new TreeSet<>();
        errorTags.add("[Engine Log]");
        errorTags.add("[Previewer server]");

        Set<String> outputTags = new TreeSet<>();
        outputTags.add("[Console   DEBUG]");
        outputTags.add("[Console    INFO]");
        outputTags.add("[Console WARNING]");
        outputTags.add("[Console   ERROR]");
        outputTags.add("[Console   FATAL]");
        outputTags.add("[Console Debug]");
        outputTags.add("[Console Info]");
        outputTags.add("[Console Warn]");
        outputTags.add("[Console Error]");

        Process proc = processBuilder.start();
        PreviewerForm.getInstance(project).addProcess(proc);
        // 捕获输出
        StreamGobbler errorGobbler = new StreamGobbler(project, proc.getErrorStream(), System.err, errorTags);
        StreamGobbler outputGobbler = new StreamGobbler(project, proc.getInputStream(), System.out, outputTags);

        // 启动Gobblers
        errorGobbler.start();
        outputGobbler.start();

        // Blocks this pool thread until the server exits; a non-zero exit code is only logged.
        int exitVal = proc.waitFor();

        if (exitVal != 0) {
            LOG.warn("Error exit:" + processBuilder.toString());
        }
        // Joining after exit ensures the last lines reach the log before the task ends.
        errorGobbler.join();
        outputGobbler.join();
    }

    /**
     * Copies one process stream byte by byte to a console stream and, line by line, forwards lines
     * that contain one of its tags to the previewer log.
     */
    static class StreamGobbler extends Thread {
        /**
         * Regex for ANSI colour codes such as ESC[32m, which are removed before a line is logged.
         */
        private static final String NODE_JS_ILLEGAL = "\\u001B\\[[0-9]{1,2}m";
        private static final String HOT_SWAP_RELOAD = ") - Reloading classes [";
        InputStream is;
        PrintStream os;
        Set<String> tags;
        Project myProject;

        private StreamGobbler(Project project, InputStream is, PrintStream os, Set<String> tags) {
            this.is = is;
            this.os = os;
            this.tags = tags;
            myProject = project;
        }

        @Override
        public void run() {
            try {
                ByteVector text = new ByteVector();
                int c;
                while ((c = this.is.read()) != -1) {
                    // Every byte is echoed to the console stream, whether or not its line is later
                    // forwarded.
                    this.os.print((char)c);
                    // Bytes are buffered and decoded as UTF-8 once per line, so multi-byte
                    // characters reach the log whole.
                    text.add((byte) c);
                    if (c != '\n') {
                        continue;
                    }
                    printLog(text);
                }
                // Flushes a final line that ended without a newline.
                printLog(text);
            } catch (IOException x) {
                LOG.error(x);
            }
        }

        private void printLog(ByteVector text) {
            // Decoding also trims, so a line holding only whitespace or colour codes becomes empty
            // and is dropped.
            String line = text.toString().replaceAll(NODE_JS_ILLEGAL, "");
            text.clear();
            if (StringUtil.isEmpty(line)) {
                return;
            }
            // Only the first matching tag counts, so a line is logged at most once, and a line
            // with no tag only appears on the console. For example, "[Console    INFO] ready" from
            // stdout is logged unchanged.
            for (String tag : tags) {
                if (line.contains(tag)) {
                    if (os == System.err) {
                        // On stderr both the engine and server tags are removed, leaving only the
                        // message text.
                        line = line.replace("[Engine Log]", "").replace("[Previewer server]", "");
                    }
                    PreviewerLogToolWindow.printLog(myProject, line);
                    break;
                }
            }
        }
    }
}
