/*
 * A project-level service that forwards the project's virtual file system change events to
 * lsp4intellij's VFSListener. getInstance fetches the service from the project, and
 * registerVFSListener subscribes the listener to VFS_CHANGES through a bulk-event adapter. Both
 * the constructor and getInstance reject a null project with IllegalArgumentException.
 */
package com.huawei.ace.lsp;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.impl.BulkVirtualFileListenerAdapter;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.listeners.VFSListener;

/**
 * 监听虚拟文件系统变更事件
 */
public class AceVfsListener {
    private Project project;

    private AceVfsListener(@NotNull Project project) {
        if (project == null) {
            reportNull(0);
        }
        this.project = project;
    }

    public static AceVfsListener getInstance(@NotNull Project project) {
        if (project == null) {
            reportNull(1);
        }
        return project.getService(AceVfsListener.class);
    }

    /**
     * Each call opens a new message bus connection, so calling it twice subscribes twice and
     * events are delivered twice.
     */
    public void registerVFSListener() {
        this.project.getMessageBus().connect().subscribe(VirtualFileManager.VFS_CHANGES,
            new BulkVirtualFileListenerAdapter(new VFSListener()));
    }

    /**
     * Always throws. Index 1 names getInstance in the message, and any other index names the
     * constructor.
     */
    private static void reportNull(int argIndex) {
        Object[] args = new Object[3];
        args[0] = "project";
        args[1] = "com/huawei/ace/lsp/AceVfsListener";
        switch (argIndex) {
            case 1:
                args[2] = "getInstance";
                break;
            default:
                args[2] = "<init>";
                break;
        }
        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
