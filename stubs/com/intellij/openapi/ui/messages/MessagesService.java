// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui.messages;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import java.awt.Component;
import javax.swing.Icon;

public class MessagesService {
    private static final MessagesService INSTANCE = new MessagesService();

    public static MessagesService getInstance() {
        return INSTANCE;
    }

    // Nobody answers a message here: it is printed and answered with -1, as closing it would be.
    public int showMessageDialog(Project project, Component parentComponent, String message, String title,
        String[] options, int defaultOptionIndex, int focusedOptionIndex, Icon icon,
        DialogWrapper.DoNotAskOption doNotAskOption, boolean alwaysUseIdeaUI) {
        System.out.println(title + ": " + message);
        return -1;
    }
}
