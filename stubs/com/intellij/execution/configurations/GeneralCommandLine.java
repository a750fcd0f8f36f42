// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A program, its arguments, working folder and environment; it starts the process.
 */
public class GeneralCommandLine {
    private String myExePath;

    private final List<String> myParameters = new ArrayList<>();

    private File myWorkDirectory;

    private boolean myRedirectErrorStream;

    private final Map<String, String> myEnvironment = new HashMap<>();

    public GeneralCommandLine() {
    }

    public GeneralCommandLine(String... command) {
        this(Arrays.asList(command));
    }

    public GeneralCommandLine(List<String> command) {
        if (!command.isEmpty()) {
            myExePath = command.get(0);
            myParameters.addAll(command.subList(1, command.size()));
        }
    }

    public void setExePath(String exePath) {
        myExePath = exePath;
    }

    public void addParameter(String parameter) {
        myParameters.add(parameter);
    }

    public GeneralCommandLine withWorkDirectory(String workDirectory) {
        myWorkDirectory = workDirectory == null ? null : new File(workDirectory);
        return this;
    }

    public GeneralCommandLine withRedirectErrorStream(boolean redirectErrorStream) {
        myRedirectErrorStream = redirectErrorStream;
        return this;
    }

    public GeneralCommandLine withEnvironment(Map<String, String> environment) {
        if (environment != null) {
            myEnvironment.putAll(environment);
        }
        return this;
    }

    public List<String> getCommandLineList() {
        List<String> command = new ArrayList<>();
        command.add(myExePath);
        command.addAll(myParameters);
        return command;
    }

    /**
     * The command as one line; arguments with spaces in quotes.
     */
    public String getCommandLineString() {
        StringBuilder builder = new StringBuilder();
        for (String part : getCommandLineList()) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            // Only parts that hold a space are put in quotes, and quotes inside a part are not
            // escaped, unlike the IDE's class, which quotes and escapes arguments more fully.
            builder.append(part.contains(" ") ? '"' + part + '"' : part);
        }
        return builder.toString();
    }

    /**
     * Starts the process without the IDE's checks. An unset program leaves a null first element,
     * so ProcessBuilder.start throws NullPointerException rather than ExecutionException. A
     * missing working folder shows up only as the wrapped IOException from start. The IDE's class
     * reports each of these before starting.
     */
    public Process createProcess() throws ExecutionException {
        ProcessBuilder builder = new ProcessBuilder(getCommandLineList());
        if (myWorkDirectory != null) {
            builder.directory(myWorkDirectory);
        }
        builder.redirectErrorStream(myRedirectErrorStream);
        builder.environment().putAll(myEnvironment);
        try {
            return builder.start();
        } catch (IOException e) {
            throw new ExecutionException(e.getMessage(), e);
        }
    }
}
