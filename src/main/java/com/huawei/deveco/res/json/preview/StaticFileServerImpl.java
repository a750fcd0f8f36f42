/*
 * Runs a Node.js process that serves static files, starting at most once per instance, and tears
 * it down on dispose. init builds the command node, entry, port, serve path from the Node
 * directory stored in IDE properties, and passes the launch to a two-thread pool. One pool thread
 * starts the process and blocks until it exits, while the other copies the process output into the
 * IDE log.
 */
package com.huawei.deveco.res.json.preview;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.Nullable;

/**
 * an implementation of static file server.
 *
 */
public class StaticFileServerImpl implements StaticFileServer, Disposable {
    private static final Logger LOGGER = Logger.getInstance(StaticFileServer.class);
    private final ExecutorService executor;
    private volatile boolean hasInitialized = false;
    /**
     * Written on a pool thread and read by dispose on another thread, hence volatile.
     */
    private volatile Process runningProcess;

    public StaticFileServerImpl() {
        // Two threads: one blocks waiting on the process, the other reads its output.
        executor = Executors.newFixedThreadPool(2);
    }

    @Override
    public void init(int port, Path entryPath, Path servePath) {
        if (hasInitialized) {
            throw new IllegalStateException("static file server can only init once!");
        }
        // The flag is set before the Node lookup, so an init that fails still cannot be retried.
        hasInitialized = true;
        Path nodejsPath = getNodejsPath();
        if (nodejsPath == null) {
            throw new IllegalStateException("unable to find node js executable!");
        }
        String[] commands = new String[] {nodejsPath.toString(), entryPath.toString(),
            String.valueOf(port), servePath.toString()};
        ProcessBuilder builder = new ProcessBuilder(commands);
        // The working directory is the parent of the serve path, so a relative entry such as
        // server/index.js resolves there; servePath therefore needs a parent.
        builder.directory(servePath.getParent().toFile());
        // stderr is merged into stdout, so all output reaches writeToLogger and the gobbler's
        // error stream stays empty.
        builder.redirectErrorStream(true);
        LOGGER.info(String.format(Locale.ENGLISH, "Start config json static file server, at port %s", port));
        // The launch runs off the calling thread because runStaticFileServer blocks until Node
        // exits.
        executor.execute(() -> runStaticFileServer(builder));
    }

    private void runStaticFileServer(ProcessBuilder builder) {
        try {
            runningProcess = builder.start();
            executor.execute(() -> writeToLogger(runningProcess.getInputStream()));
            StreamGobbler errorGobbler = new StreamGobbler(runningProcess.getErrorStream(), System.err);
            errorGobbler.start();

            int retCode = runningProcess.waitFor();
            // Waits for the gobbler to finish before logging the exit code.
            errorGobbler.join();
            LOGGER.warn(String.format(Locale.ENGLISH, "static file server exited, ret code: %d", retCode));
        } catch (IOException e) {
            LOGGER.warn("failed to start static file server", e);
        } catch (InterruptedException e) {
            // Reached, for example, when dispose's shutdownNow interrupts this thread; the process
            // is destroyed along with it.
            runningProcess.destroy();
            LOGGER.warn("static server wait procedure has been interrupted!");
        }
    }

    private void writeToLogger(InputStream inputStream) {
        try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(reader)) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                LOGGER.warn(line);
            }
        } catch (IOException e) {
            LOGGER.error("failed to write log!");
        }
    }

    @Nullable
    private static Path getNodejsPath() {
        // The property holds a directory, and the executable name is appended to it; when the
        // property is unset, init throws.
        String njsPath = PropertiesComponent.getInstance().getValue("ace.nodejs.path");
        if (njsPath == null) {
            return null;
        }
        return Paths.get(njsPath, "node");
    }

    /**
     * receive the close callback to destroy the associated resources.
     */
    @Override
    public void dispose() {
        // Null when the process was never started.
        if (runningProcess != null) {
            runningProcess.destroy();
        }
        executor.shutdownNow();
    }

    /**
     * handles the message from the process.
     */
    static class StreamGobbler extends Thread {
        /**
         * Copies the stream byte by byte, casting each byte to a char, so multi-byte characters
         * come out as separate chars.
         */
        InputStream is;
        PrintStream os;

        StreamGobbler(InputStream is, PrintStream output) {
            this.is = is;
            this.os = output;
        }

        @Override
        public void run() {
            try {
                int number;
                while ((number = is.read()) != -1) {
                    os.print((char) number);
                }
            } catch (IOException e) {
                LOGGER.warn("failed to start static file server");
            }
        }
    }
}
