/*
 * Runs an external command in a given working directory and waits a bounded time for it to finish.
 * A Worker thread reads the merged output into the caller's list and then records the exit code in
 * exit, while executeCommand joins it with the timeout; an exit still null after the join counts
 * as a timeout. Once started, the process is destroyed on every path, so callers should read
 * result and exit only after executeCommand returns.
 */
package com.huawei.harmony.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

/**
 * DevECO Device Tool
 *
 * Process execution utility class
 *
 */

public class ProcessUtil {
    private static final Logger LOG = Logger.getInstance(ProcessUtil.class);
    /**
     * Exit code written by the worker; stays null if the start fails, reading fails or the wait
     * times out.
     */
    public Integer exit;
    /**
     * Caller's list; the worker thread appends each output line to it.
     */
    private ArrayList<String> result;

    /**
     * Constructor
     *
     * @param result output information
     */
    public ProcessUtil(ArrayList<String> result) {
        this.result = result;
    }

    /**
     * Runs the command and collects its output lines.
     *
     * @param commands executed command
     * @param executePath directory where the command is executed
     * @param timeout timeout
     */
    public void executeCommand(String[] commands, String executePath, long timeout) {
        ProcessBuilder processBuilder = new ProcessBuilder(commands);
        // Merging stderr into stdout puts error text into result and leaves the error stream empty
        // for the worker.
        processBuilder.redirectErrorStream(true);
        File dir = new File(executePath);
        processBuilder.directory(dir);
        Process process = null;
        try {
            process = processBuilder.start();
        } catch (IOException e) {
            LOG.error(e.toString());
            return;
        }
        Worker worker = new Worker(process);
        worker.start();
        try {
            // Waits at most timeout milliseconds; a timeout of 0 waits until the worker ends.
            worker.join(timeout);
            if (exit == null) {
                throw new TimeoutException();
            }
        } catch (InterruptedException | TimeoutException ex) {
            worker.interrupt();
            if (ex instanceof InterruptedException) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
            LOG.error(ex.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private class Worker extends Thread {
        private final Process process;

        public Worker(Process process) {
            this.process = process;
        }

        @Override
        public void run() {
            BufferedReader br = null;
            BufferedReader brErr = null;
            try {
                br = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                brErr = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
                String line = null;
                // Reading all output before waitFor keeps a full pipe from stalling the child
                // process.
                while ((line = br.readLine()) != null) {
                    result.add(line);
                }
                while ((line = brErr.readLine()) != null) {
                    LOG.warn("Error Stream");
                }
                exit = process.waitFor();
            } catch (InterruptedException | IOException ignore) {
                return;
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException ioException) {
                    LOG.warn("IOException");
                }
                try {
                    if (brErr != null) {
                        brErr.close();
                    }
                } catch (IOException ioException) {
                    LOG.warn("IOException");
                }
            }
        }
    }
}
