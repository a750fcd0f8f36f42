// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.client.languageserver.serverdefinition;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.tuple.Pair;

/** A server started by a command line, talking over its standard streams. */
public class RawCommandServerDefinition extends LanguageServerDefinition {
    public String[] command;

    private final Map<String, Process> processes = new ConcurrentHashMap<>();

    public RawCommandServerDefinition(String ext, Map<String, String> languageIds, String[] command) {
        this.ext = ext;
        this.languageIds = languageIds == null ? Collections.emptyMap() : languageIds;
        this.command = command;
    }

    public RawCommandServerDefinition(String ext, String[] command) {
        this(ext, null, command);
    }

    @Override
    public Pair<InputStream, OutputStream> start(String workingDir) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT);
        if (workingDir != null && new File(workingDir).isDirectory()) {
            builder.directory(new File(workingDir));
        }
        Process process = builder.start();
        processes.put(String.valueOf(workingDir), process);
        return Pair.of(process.getInputStream(), process.getOutputStream());
    }

    @Override
    public void stop(String workingDir) {
        Process process = processes.remove(String.valueOf(workingDir));
        if (process != null) {
            process.destroy();
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RawCommandServerDefinition && ext.equals(((RawCommandServerDefinition) obj).ext)
            && Arrays.equals(command, ((RawCommandServerDefinition) obj).command);
    }

    @Override
    public int hashCode() {
        return ext.hashCode() + 3 * Arrays.hashCode(command);
    }

    @Override
    public String toString() {
        return "RawCommandServerDefinition : " + String.join(" ", command);
    }
}
