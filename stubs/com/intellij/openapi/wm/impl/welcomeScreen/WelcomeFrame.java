// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm.impl.welcomeScreen;

import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.IdeFrame;
import com.intellij.openapi.wm.WelcomeFrameProvider;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

/**
 * The welcome frame: made by the first welcome frame provider, shown while no project is open.
 */
public class WelcomeFrame {
    private static IdeFrame ourInstance;

    public static synchronized void resetInstance() {
        ourInstance = null;
    }

    public static synchronized void showIfNoProjectOpened() {
        if (ProjectManager.getInstance().getOpenProjects().length > 0 || GraphicsEnvironment.isHeadless()) {
            return;
        }
        if (ourInstance == null) {
            for (WelcomeFrameProvider provider : WelcomeFrameProvider.EP.getExtensionList()) {
                ourInstance = provider.createFrame();
                if (ourInstance != null) {
                    break;
                }
            }
        }
        if (ourInstance instanceof Window) {
            ((Window) ourInstance).setVisible(true);
        }
    }
}
