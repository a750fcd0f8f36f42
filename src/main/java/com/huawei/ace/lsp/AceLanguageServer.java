/*
 * Builds the command line that starts a language server under Node. The command is: the Node
 * binary, an optional inspector flag, the canonical path of the server script under the ace-server
 * directory, then the transport and logger flags. Subclasses supply the file type and the script
 * path, and the script is located by joining getServerBasePath() with getServerFile(). The private
 * fields set the flags; only isInspect has a setter, so the transport stays STDIO and both ports
 * stay -1. An empty array means the server cannot be started, and the loader then registers
 * nothing.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.AceServerFinder;
import com.huawei.ace.utils.AcePluginInfo;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.commons.io.FileUtils;

/**
 * Represents an extension point for a language server definition.
 */
public abstract class AceLanguageServer {
    private static final Logger LOGGER = Logger.getInstance(AceLanguageServer.class);

    private static final String LOG_LEVEL = "INFO";

    /**
     * Toggled through setInspect; it must be set before getStartCommand is called to affect the
     * command.
     */
    private boolean isInspect = false;

    /**
     * -1 means no explicit port, so the bare --inspect flag is emitted.
     */
    private int inspectPort = -1;

    private TransportKind transportKind = TransportKind.STDIO;

    private int socketPort = -1;

    /**
     * Language server works for which file type.
     *
     * @return The possible FileType
     */
    public abstract Optional<FileType> getFileType();

    /**
     * Get extension list that this language server supports
     *
     * @return Optional<String> such as "js,css,html". empty if no supported extension
     */
    public Optional<String> getSupportExtensions() {
        Optional<FileType> fileType = getFileType();
        return fileType.map(FileType::getDefaultExtension);
    }

    /**
     * A name without an extension is checked with ".js" appended, so server/main is checked as
     * server/main.js. A name that already has an extension is checked as is, and null counts as
     * missing.
     */
    private boolean serverExists(File server) {
        if (server == null) {
            return false;
        }

        String extension = FileUtilRt.getExtension(server.getName());
        String newName = FileUtil.toCanonicalPath(server.getPath(), File.separatorChar, true);
        if (StringUtil.isEmpty(extension)) {
            extension = ".js";
            newName = newName + extension;
        }

        return FileUtil.exists(newName);
    }

    /**
     * Command to start the language server.
     *
     * @return String[]
     */
    String[] getStartCommand() {
        // With inspect on and the default fields, the result is [node, --inspect, <canonical
        // script>, --stdio, --logger-path=<IDE log dir>, --logger-level=INFO].
        List<String> cmds = new ArrayList<>();
        String nodePath = NodeFinder.getNodePath();
        // No Node found gives an empty command at once, with no notification.
        if (StringUtil.isEmpty(nodePath)) {
            return new String[0];
        } else {
            cmds.add(nodePath);
        }
        if (isInspect) {
            if (inspectPort == -1) {
                cmds.add("--inspect");
            } else {
                cmds.add(String.format(Locale.ROOT, "--inspect=%d", inspectPort));
            }
        }
        try {
            // The base path and file name are joined by plain concatenation, so getServerFile()
            // must begin with a separator. getServerBasePath can throw AssertionError, which this
            // catch block does not handle, so it propagates to the caller.
            File serverPath = FileUtils.getFile(getServerBasePath() + getServerFile());
            // A missing server file, like an IOException from getCanonicalPath, produces the
            // notification and the empty command.
            if (!serverExists(serverPath)) {
                throw new IOException(String.format(Locale.ROOT,
                    "The language server of [%s] does not exist.", getSupportExtensions()));
            }
            cmds.add(serverPath.getCanonicalPath());
        } catch (IOException e) {
            // The error notification goes to the default project and the error is logged. The
            // empty array tells the loader to skip registration.
            Project project = ProjectManager.getInstance().getDefaultProject();
            Notifications.Bus.notify(new Notification("ACE Messages", AcePluginInfo.getPluginName(),
                e.getLocalizedMessage(), NotificationType.ERROR), project);
            LOGGER.error(e);
            return new String[0];
        }

        String transportKindParam = getTransportKingParam();
        if (transportKindParam.length() > 0) {
            cmds.add(transportKindParam);
            // Logger path and level flags are only passed for stdio transport.
            if (getTransportKind() == TransportKind.STDIO) {
                cmds.add(String.format(Locale.ROOT, "--logger-path=%s", PathManager.getLogPath()));
                cmds.add(String.format(Locale.ROOT, "--logger-level=%s", LOG_LEVEL));
            }
        }

        return cmds.toArray(new String[0]);
    }

    public void setInspect(boolean isInspect) {
        this.isInspect = isInspect;
    }

    private TransportKind getTransportKind() {
        return transportKind;
    }

    /**
     * Get the language server main js file
     *
     * @return String the js file path
     */
    protected abstract String getServerFile();

    private int getSocketPort() {
        return socketPort;
    }

    /**
     * Get the path of ACE Server.
     *
     * @return the path of ACE Server
     */
    public static String getServerBasePath() {
        return AceServerFinder.getAceServerPath();
    }

    /**
     * STDIO yields --stdio. Any other kind yields --socket=<port>, for example --socket=-1 with
     * the default port.
     */
    private String getTransportKingParam() {
        if (getTransportKind() == TransportKind.STDIO) {
            return "--stdio";
        }
        return String.format(Locale.ROOT, "--socket=%d", getSocketPort());
    }
}
