/*
 * Reads a process output stream line by line on its own thread, decoding it as UTF-8, and sorts
 * lines by the bracketed device tag. Console lines go to the printer and JS exception lines raise
 * an error notification. With traceError set, it only watches for one exact previewer-server
 * message and notifies that.
 */
package com.huawei.ide.jerry.util;

import com.huawei.dap.util.ConsolePrinter;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import kotlin.text.Charsets;

public class StreamGobbler extends Thread {
    private static final Logger LOG = Logger.getInstance(StreamGobbler.class);
    private InputStream is;
    private ConsolePrinter printer;
    private Project project;
    private boolean traceError = false;
    private String device;

    public StreamGobbler(InputStream is, ConsolePrinter printer, Project project, String device,
                         boolean traceError) {
        this.is = is;
        this.printer = printer;
        this.traceError = traceError;
        this.project = project;
        this.device = device;
    }

    @Override
    public void run() {
        // For device HARMONY the prefix is "[HARMONY]", which is matched against the start of each
        // trimmed line.
        String prefix = String.format(Locale.ENGLISH, "[%s]", device);
        try (BufferedReader br = new BufferedReader(new InputStreamReader(is, Charsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                String content = line.trim();
                if (!traceError && content.startsWith(prefix + "[Console")) {
                    // stdout format refer to
                    // [HARMONY][Console ]hello
                    content = content.substring(prefix.length());
                    // Every "Console " is removed, so "[HARMONY][Console ]hello" becomes "[Console
                    // ]hello" and then "[]hello".
                    content = content.replaceAll("Console ", "");
                    printer.stdout(content);
                }
                // This test runs on content that may already be stripped, so a console line cannot
                // match it as well.
                if (!traceError && content.startsWith(prefix + "[JS Exception]")) {
                    content = content.substring(prefix.length());
                    JerryUtils.INSTANCE.notifyError(content, project);
                }
                if (traceError && content.equals(
                        "[Previewer server] The compiled file does not exist. Please start the compilation again.")) {
                    JerryUtils.INSTANCE.notifyError(content, project);
                }
            }
        } catch (IOException e) {
            // A read failure ends the loop and is only logged, and try-with-resources still closes
            // the reader.
            LOG.warn(e.toString());
        }
    }
}
