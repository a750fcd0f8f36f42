package com.huawei.ace.lsp;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;

/**
 * Finds the node executable that runs the ACE language server.
 */
public class NodeFinder {
    /**
     * The folder of the Node.js installation chosen in the IDE's settings.
     */
    private static final String NODE_PATH_PROPERTY = "ace.nodejs.path";

    /**
     * The node executable: the one in the configured Node.js folder, else the first one on PATH.
     *
     * @return the path of node, or null when there is none
     */
    public static String getNodePath() {
        String name = SystemInfo.isWindows ? "node.exe" : "node";
        String configured = PropertiesComponent.getInstance().getValue(NODE_PATH_PROPERTY);
        if (!StringUtil.isEmpty(configured)) {
            File node = new File(configured, name);
            if (node.canExecute()) {
                return node.getPath();
            }
        }
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File node = new File(dir, name);
            if (node.isFile() && node.canExecute()) {
                return node.getPath();
            }
        }
        return null;
    }
}
