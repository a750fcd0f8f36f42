// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import java.awt.GraphicsEnvironment;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Messages {
    public static final int OK = 0;

    public static final int YES = 0;

    public static final int NO = 1;

    public static final int CANCEL = 2;

    public static String getCancelButton() {
        return "Cancel";
    }

    public static Icon getQuestionIcon() {
        return UIManager.getIcon("OptionPane.questionIcon");
    }

    /** Under a headless run the message is printed. */
    public static void showWarningDialog(String message, String title) {
        showMessage("warning", message, title, JOptionPane.WARNING_MESSAGE);
    }

    /** Shows the message; under a headless run it is printed. */
    private static void showMessage(String kind, String message, String title, int messageType) {
        // The IDE hands such messages to its test dialog while tests run; here only
        // showOkCancelDialog looks at TestDialogManager.
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("[host] " + kind + ": " + title + ": " + message);
            return;
        }
        JOptionPane.showMessageDialog(null, message, title, messageType);
    }

    /** Answers a test's answer, or CANCEL under a headless run, where nobody can choose. */
    public static int showOkCancelDialog(String message, String title, String okText, String cancelText, Icon icon) {
        if (TestDialogManager.getTestImplementation() != null) {
            return TestDialogManager.getTestImplementation().show(message);
        }
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("[host] question answered with cancel: " + title + ": " + message);
            return CANCEL;
        }
        Object[] options = {okText, cancelText};
        int choice = JOptionPane.showOptionDialog(null, message, title, JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
        return choice == 0 ? OK : CANCEL;
    }

    public static int showOkCancelDialog(Project project, String message, String title, String okText,
        String cancelText, Icon icon) {
        return showOkCancelDialog(message, title, okText, cancelText, icon);
    }

    public static Icon getWarningIcon() {
        return AllIcons.General.Warning;
    }

    public static Icon getErrorIcon() {
        return AllIcons.General.Error;
    }

    public static Icon getInformationIcon() {
        return AllIcons.General.Information;
    }

    /** Answers the chosen option's index; -1 when closed, and under a headless run, where nobody can choose. */
    public static int showIdeaMessageDialog(Project project, String message, String title, String[] options,
        int defaultOptionIndex, Icon icon, DialogWrapper.DoNotAskOption doNotAskOption) {
        return com.intellij.openapi.ui.messages.MessagesService.getInstance().showMessageDialog(project, null, message,
            title, options, defaultOptionIndex, -1, icon, doNotAskOption, true);
    }

    /** Under a headless run the message is printed. */
    public static void showErrorDialog(String message, String title) {
        showMessage("error", message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showErrorDialog(Project project, String message, String title) {
        showErrorDialog(message, title);
    }

    public static void showErrorDialog(java.awt.Component component, String message, String title) {
        showErrorDialog(message, title);
    }

    /** Under a headless run the message is printed. */
    public static void showInfoMessage(String message, String title) {
        showMessage("info", message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showInfoMessage(Project project, String message, String title) {
        showInfoMessage(message, title);
    }

    /** Answers NO under a headless run, where nobody can choose. */
    public static int showYesNoDialog(String message, String title, Icon icon) {
        // No test implementation is consulted here, unlike in the IDE; a headless run always
        // answers NO.
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("[host] question answered with no: " + title + ": " + message);
            return NO;
        }
        int choice = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE, icon);
        return choice == JOptionPane.YES_OPTION ? YES : NO;
    }

    public static int showYesNoDialog(Project project, String message, String title, Icon icon) {
        return showYesNoDialog(message, title, icon);
    }

    public static int showYesNoDialog(java.awt.Component component, String message, String title, Icon icon) {
        return showYesNoDialog(message, title, icon);
    }

    /** Answers -1 (closed) under a headless run, where nobody can choose. */
    public static int showChooseDialog(Project project, String message, String title, Icon icon, String[] values,
        String initialValue) {
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("[host] choice answered with none: " + title + ": " + message);
            return -1;
        }
        Object chosen = JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE, icon, values,
            initialValue);
        // The chosen value is mapped back to its index in values, so with two equal values the
        // first one's index is returned.
        return chosen == null ? -1 : java.util.Arrays.asList(values).indexOf(chosen);
    }

    /** Answers -1 (closed) under a headless run, where nobody can choose. */
    public static int showDialog(Project project, String message, String title, String[] options, int defaultOptionIndex,
        Icon icon) {
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("[host] question answered with none: " + title + ": " + message);
            return -1;
        }
        // defaultOptionIndex must be a valid index into options. JOptionPane answers -1 when the
        // dialog is closed, as the IDE's dialog does.
        return JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE, icon, options, options[defaultOptionIndex]);
    }

    public static int showOkCancelDialog(String message, String title, Icon icon) {
        return showOkCancelDialog(message, title, "OK", "Cancel", icon);
    }

    public static int showOkCancelDialog(Project project, String message, String title, Icon icon) {
        return showOkCancelDialog(message, title, "OK", "Cancel", icon);
    }

    /** Answers null (cancelled) under a headless run, where nobody can type. */
    public static String showInputDialog(Project project, String message, String title, Icon icon) {
        return showInputDialog(project, message, title, icon, null, null);
    }

    /** Answers null (cancelled) under a headless run; otherwise the text, if the validator takes it. */
    public static String showInputDialog(Project project, String message, String title, Icon icon, String initialValue,
        InputValidator validator) {
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("[host] input answered with none: " + title + ": " + message);
            return null;
        }
        Object text = JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE, icon, null,
            initialValue);
        // The IDE's input dialog keeps OK disabled while checkInput fails and also asks canClose.
        // Here the validator runs once, after the dialog has closed, and text it rejects comes
        // back as null, the same answer as cancelling.
        return text == null || (validator != null && !validator.checkInput(text.toString())) ? null : text.toString();
    }
}
