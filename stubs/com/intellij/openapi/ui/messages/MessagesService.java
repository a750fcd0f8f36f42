// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui.messages;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.ui.TestDialogManager;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public class MessagesService {
    private static final MessagesService INSTANCE = new MessagesService();

    public static MessagesService getInstance() {
        return INSTANCE;
    }

    /**
     * Answers the chosen option's index, or a test's answer; -1 when closed, and under a headless run, where nobody
     * can choose.
     */
    public int showMessageDialog(Project project, Component parentComponent, String message, String title,
        String[] options, int defaultOptionIndex, int focusedOptionIndex, Icon icon,
        DialogWrapper.DoNotAskOption doNotAskOption, boolean alwaysUseIdeaUI) {
        TestDialog testDialog = TestDialogManager.getTestImplementation();
        if (testDialog != null) {
            return testDialog.show(message);
        }
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println(title + ": " + message);
            return -1;
        }
        return JOptionPane.showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE, icon, options,
            defaultOptionIndex >= 0 && defaultOptionIndex < options.length ? options[defaultOptionIndex] : null);
    }
}
