/*
 * Builds the FaultLogger tool window by creating a FaultLoggerView and placing its component in a
 * content tab titled with the private title constant. It then adds a HiTrace tab to the same
 * window.
 */
package com.huawei.ide.faultlog

import com.huawei.ide.DEToolWindowFactory
import com.huawei.ide.hitrace.view.HiTraceViewImpl
import com.huawei.ide.faultlog.view.FaultLoggerView
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow

class FaultLoggerToolWindowFactory : DEToolWindowFactory() {

    override val toolWindowId: String = TOOL_WINDOW_ID

    override val toolWindowTitle: String = toolWindowId

    override fun createContent(project: Project, window: ToolWindow) {
        val view = FaultLoggerView(project)
        val contentManager = window.contentManager
        val content = contentManager.getFactory().createContent(view.getComponent(), TOOL_WINDOW_TITLE, false)
        content.setPreferredFocusableComponent(view.getPreferredFocusableComponent())
        // Registering the view under the project disposes it together with the project, after the
        // tab built from its component has been added.
        Disposer.register(project, view)
        contentManager.addContent(content)
        // The HiTrace call chains have no window of their own; they are a tab beside the fault logs.
        HiTraceViewImpl(project, window).setup()
    }

    companion object {
        /**
         * The public id is what the inherited toolWindowId and toolWindowTitle both resolve to;
         * the tab title is a separate private constant with the same text.
         */
        const val TOOL_WINDOW_ID = "FaultLogger"
        private const val TOOL_WINDOW_TITLE = "FaultLogger"
    }
}
