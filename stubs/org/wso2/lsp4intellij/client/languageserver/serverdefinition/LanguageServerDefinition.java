// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.client.languageserver.serverdefinition;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/** A language server: the file extensions it serves (comma-separated), their language ids, and how it starts. */
public abstract class LanguageServerDefinition {
    public String ext;

    protected Map<String, String> languageIds = Collections.emptyMap();

    /** Starts the server in the working folder; the streams to read its answers from and to write requests to. */
    public abstract Pair<InputStream, OutputStream> start(String workingDir) throws IOException;

    /** Stops the server started in the working folder. */
    public abstract void stop(String workingDir);

    /** The initialization options sent with "initialize"; none by default. */
    public Object getInitializationOptions(URI rootUri) {
        return null;
    }

    /** The language id of a file extension, the extension itself when none is given. */
    public String languageIdFor(String extension) {
        return languageIds.getOrDefault(extension, extension);
    }
}
