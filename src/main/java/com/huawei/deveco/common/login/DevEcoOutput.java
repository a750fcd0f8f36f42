package com.huawei.deveco.common.login;

import com.intellij.notification.NotificationGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * Description: deveco-output事件日志栏目替换
 */
public class DevEcoOutput {
    /**
     * 默认日志组
     */
    private static final NotificationGroup LOGGING_NOTIFICATION = NotificationGroup.logOnlyGroup("HiAI");

    /**
     * 初始化
     *
     * @param project project
     * @return ToolWindow
     */
    public static ToolWindow initOutput(Project project) {
        return getToolWindow(project);
    }


    /**
     * getToolWindow
     *
     * @param project project
     * @return ToolWindow
     */
    public static ToolWindow getToolWindow(Project project) {
        // Returns null when no tool window is registered under "Event Log".
        return ToolWindowManager.getInstance(project).getToolWindow(Constants.TOOL_WINDOW_TITLE_EVENT);
    }

    /**
     * html的log打印，实际上没有传html
     *
     * @param project project
     * @param content 字符串内容
     */
    public static void outHtmlToDevEcoOutput(@NotNull Project project, String content) {
        devecoLog(project, content, MessageType.INFO);
    }

    /**
     * 打印文本类log
     *
     * @param project project
     * @param content 字符串内容
     */
    public static void outTextToDevEcoOutput(@NotNull Project project, String content) {
        devecoLog(project, content, MessageType.INFO);
    }

    /**
     * 打印log
     *
     * @param project project
     * @param content 字符串内容
     * @param info    日志类型，包括ERROR，WARNING，INFO
     */
    private static void devecoLog(@NotNull Project project, String content, MessageType info) {
        // A true result means the project is null or disposed, or it has no Event Log window, so
        // the message is dropped.
        if (isDevEcoWindowReady(project)) {
            return;
        }
        // Activation and notification touch Swing, so they run later on the event dispatch thread
        // rather than on the caller's thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getToolWindow(project).activate(null);
                LOGGING_NOTIFICATION.createNotification(content, info).notify(project);
            }
        });
    }

    /**
     * 打印警告日志
     *
     * @param project project
     * @param content 内容
     */
    public static void outWarningTextToDevEcoOutput(@NotNull Project project, String content) {
        // Warnings go out with MessageType.ERROR.
        devecoLog(project, content, MessageType.ERROR);
    }

    /**
     * show error message
     *
     * @param project project
     * @param message message
     */
    public static void showWarningActivateDevEcoOutput(Project project, String message) {
        outWarningTextToDevEcoOutput(project, message);
    }

    /**
     * 校验窗口是否准备好
     *
     * @param project project
     * @return boolean
     */
    public static boolean isDevEcoWindowReady(Project project) {
        // The checks short-circuit, so getToolWindow never receives a null or disposed project.
        return project == null || project.isDisposed() || getToolWindow(project) == null;
    }
}
