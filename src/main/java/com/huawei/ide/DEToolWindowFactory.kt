package com.huawei.ide

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory

/**
 * A tool window factory that names its window and fills it with its content.
 */
abstract class DEToolWindowFactory : ToolWindowFactory {
    abstract val toolWindowId: String

    abstract val toolWindowTitle: String

    abstract fun createContent(project: Project, window: ToolWindow)

    override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
        toolWindow.setTitle(toolWindowTitle)
        createContent(project, toolWindow)
    }
}
