// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.process;

import com.intellij.util.io.BaseOutputReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Handles a started OS process: its output, read line by line once started, goes to the listeners. */
public class OSProcessHandler extends ProcessHandler {
    private final Process process;
    private final String commandLine;

    public OSProcessHandler(Process process, String commandLine) {
        this.process = process;
        this.commandLine = commandLine;
    }

    public Process getProcess() {
        return process;
    }

    public String getCommandLine() {
        return commandLine;
    }

    protected BaseOutputReader.Options readerOptions() {
        return new BaseOutputReader.Options();
    }

    @Override
    public void startNotify() {
        super.startNotify();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    // Only standard output is read, in whole lines with a newline added, while the
                    // IDE's handler also reads the error stream and reports it as STDERR.
                    notifyTextAvailable(line + "\n", ProcessOutputTypes.STDOUT);
                }
                notifyProcessTerminated(process.waitFor());
            } catch (IOException e) {
                notifyProcessTerminated(-1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "output of " + commandLine);
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    protected void destroyProcessImpl() {
        process.destroy();
    }

    @Override
    protected void detachProcessImpl() {
        notifyProcessDetached();
    }

    @Override
    public boolean detachIsDefault() {
        return false;
    }

    @Override
    public OutputStream getProcessInput() {
        return process.getOutputStream();
    }
}
