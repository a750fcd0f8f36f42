// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.actions;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public class RevealFileAction {
    /**
     * Shows the folder in the system's file manager, where there is one.
     */
    public static void openDirectory(File directory) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            try {
                Desktop.getDesktop().open(directory);
            } catch (IOException e) {
                System.err.println("Can't open " + directory + ": " + e.getMessage());
            }
        }
    }
}
