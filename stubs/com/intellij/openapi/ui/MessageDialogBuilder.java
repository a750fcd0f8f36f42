// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

/**
 * Builds a yes/no question.
 */
public class MessageDialogBuilder {
    private final String myTitle;

    private final String myMessage;

    private MessageDialogBuilder(String title, String message) {
        myTitle = title;
        myMessage = message;
    }

    public static MessageDialogBuilder yesNo(String title, String message) {
        return new MessageDialogBuilder(title, message);
    }

    /**
     * The stand-in's question has plain Yes and No buttons.
     */
    public MessageDialogBuilder yesText(String yesText) {
        return this;
    }

    public MessageDialogBuilder noText(String noText) {
        return this;
    }

    public MessageDialogBuilder project(Project project) {
        return this;
    }

    /**
     * Messages.YES or Messages.NO; NO under a headless run.
     */
    public int show() {
        return Messages.showYesNoDialog(myMessage, myTitle, Messages.getQuestionIcon());
    }
}
