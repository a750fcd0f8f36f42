/*
 * Writes messages into the IDE's "Event Log" tool window through a log-only notification group,
 * with INFO, ERROR or WARNING type chosen by the public method called. All three level methods go
 * through one helper. It drops the message when the project or window is unusable, and otherwise
 * activates the window and posts the notification on the Swing thread.
 */
package com.huawei.ide.remotetest.util;

import com.intellij.notification.NotificationGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * the event
 */
public class EventLog {
    /**
     * A log-only group records notifications in the event log without showing a balloon.
     */
    private static final NotificationGroup LOGGING_NOTIFICATION = NotificationGroup.logOnlyGroup("remoteTest");
    private static final String TOOL_WINDOW_TITLE_EVENT = "Event Log";

    public static ToolWindow getToolWindow(Project project) {
        return ToolWindowManager.getInstance(project).getToolWindow(TOOL_WINDOW_TITLE_EVENT);
    }

    public static void info(@NotNull Project project, String content) {
        addToEventLog(project, content, MessageType.INFO);
    }

    public static void error(@NotNull Project project, String content) {
        addToEventLog(project, content, MessageType.ERROR);
    }

    public static void warn(@NotNull Project project, String content) {
        addToEventLog(project, content, MessageType.WARNING);
    }

    private static void addToEventLog(@NotNull Project project, String content, MessageType messageType) {
        // A true result means drop the message: the project is null or disposed, or no tool window
        // has the "Event Log" title.
        if (isDevEcoWindowReady(project)) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // 事件日志窗口激活
                getToolWindow(project).activate(null);
                // 向事件日志中添加日志信息
                LOGGING_NOTIFICATION.createNotification(content, messageType).notify(project);
            }
        });
    }

    /**
     * Despite the name, this returns true when logging cannot happen, so callers treat true as
     * "skip".
     */
    public static boolean isDevEcoWindowReady(Project project) {
        if (project == null || project.isDisposed()) {
            return true;
        }
        ToolWindow window = getToolWindow(project);
        return window == null;
    }
}
