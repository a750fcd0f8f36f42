package com.huawei.ide.util;

import com.intellij.execution.process.OSProcessUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Set;

/**
 * used to close processes
 */
public class ProcessUtils {
    private static final Logger LOG = Logger.getInstance("#com.huawei.ide.util.ProcessUtils");

    /**
     * kill the alive processes and their process trees
     *
     * @param processes should be closed
     * @return true if all closed, else false
     */
    public static boolean killProcessSet(final Set<Process> processes) {
        // if processes is null or empty
        if (processes == null || processes.isEmpty()) {
            // Nothing to kill counts as success.
            return true;
        }

        // start the closing
        boolean ret = true;
        // Processes that are already dead are skipped and count as closed.
        for (Process process : processes) {
            // killTree if the process is being alive
            if (process.isAlive()) {
                // The non-short-circuit &= still attempts every remaining process after a failure.
                ret &= killProcessTree(OSProcessUtil.getProcessID(process));
            }
        }
        // remove all if close all
        if (ret) {
            // The set is cleared only when every kill succeeded. After a partial failure all
            // entries stay, and a retry skips the dead ones.
            processes.clear();
        }
        return ret;
    }

    /**
     * kill a process and its tree
     *
     * @param pid the process's id
     * @return true if close all, else false
     */
    private static boolean killProcessTree(final int pid) {
        String [] killCommand;
        // run a command line
        if (SystemInfo.isWindows) {
            // /T includes child processes and /F forces termination.
            String commandLine = "taskkill /T /F /PID " + pid;
            killCommand = new String[]{"cmd", "/c", commandLine};
            return execCommand(killCommand);
        } else if (SystemInfo.isUnix) {
            // match the pid or parent pid column exactly
            String commandLine = "ps -ef | awk '$2 == " + pid + " || $3 == " + pid + " {print $2}' | xargs kill -9";
            // A shell is needed for the pipe. Only the pid itself and its direct children are
            // matched, not deeper descendants; e.g. pid 42 selects rows whose PID or PPID is 42.
            killCommand = new String[]{"sh", "-c", commandLine};
            return execCommand(killCommand);
        }

        // On systems that are neither Windows nor Unix, no command is run and failure is reported.
        return false;
    }

    /**
     * run a command line to close a process
     *
     * @param commandLine the command which could close the process
     * @return true if close successfully, else false
     */
    private static boolean execCommand(final String [] commandLine) {
        boolean ret = false;
        try {
            // run a command line
            final Process process = Runtime.getRuntime().exec(commandLine);

            // create task result receiver
            StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), System.err);
            // Both streams are drained on their own threads so the command cannot stall on a full
            // pipe before waitFor returns.
            StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), System.out);
            errorGobbler.start();
            outputGobbler.start();

            // wait for the process; exit code 0 or 128 counts as success
            final int exitVal = process.waitFor();
            // Under sh the exit code is that of the last pipeline stage, xargs.
            ret = (exitVal == 0 || exitVal == 128);

            // wait the thread receiver end
            errorGobbler.join();
            // Joining after waitFor ensures all output is printed before returning.
            outputGobbler.join();
        } catch (IOException | InterruptedException ex) {
            // An exec failure or interruption leaves the result false.
            LOG.warn("kill process failed!");
        }

        return ret;
    }

    /**
     * stream gobbler
     */
    private static class StreamGobbler extends Thread {
        // the input stream
        InputStream is;

        // the output stream
        PrintStream os;

        StreamGobbler(InputStream pis, PrintStream pos) {
            is = pis;
            os = pos;
        }

        @Override
        public void run() {
            try {
                int c;
                // Each byte is printed as one char.
                while ((c = is.read()) != -1) {
                    os.print((char) c);
                }
            } catch (IOException x) {
                LOG.warn("There is IOException in process.");
            }
        }
    }
}
