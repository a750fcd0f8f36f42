// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.ast.usagedata.impl;

import com.huawei.code.ast.usagedata.IUsageDataReporter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

/** Appends usage records to one file and errors to another, a line each. */
public class UsageDataFileReporter implements IUsageDataReporter {
    private final File usageFile;
    private final File errorFile;

    public UsageDataFileReporter(File usageFile, File errorFile) {
        this.usageFile = usageFile;
        this.errorFile = errorFile;
    }

    @Override
    public void reportInfo(String message) {
        append(usageFile, "INFO " + message);
    }

    @Override
    public void reportError(String message) {
        append(errorFile, "ERROR " + message);
    }

    @Override
    public void reportError(Throwable error, String message) {
        StringWriter trace = new StringWriter();
        if (error != null) {
            error.printStackTrace(new PrintWriter(trace));
        }
        append(errorFile, "ERROR " + message + System.lineSeparator() + trace);
    }

    @Override
    public void reportApply(String query, String suggestion) {
        append(usageFile, "APPLY " + (query == null ? "" : query + " -> ") + suggestion);
    }

    private static synchronized void append(File file, String line) {
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            Files.write(file.toPath(), (LocalDateTime.now() + " " + line + System.lineSeparator())
                    .getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("Cannot write " + file + ": " + e.getMessage());
        }
    }
}
