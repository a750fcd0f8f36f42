/*
 * Hosts the trace panel in a tool window. Setup makes the window available and adds a content tab
 * titled "HiTrace" holding the panel, and receiver exposes that same panel.
 */
package com.huawei.ide.hitrace.view

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.ui.components.JBLoadingPanel
import java.awt.BorderLayout

class HiTraceViewImpl(val project: Project,
                      private val myToolWindow: ToolWindow) : HiTraceView {

    private val myLoadingPanel = JBLoadingPanel(BorderLayout(), project)
    private val myPanel = HiTracePanel(project, this)

    /**
     * Each call adds a further content tab, so it should run once per tool window.
     */
    override fun setup() {
        myToolWindow.setAvailable(true, null)
        setupPanel()
    }

    private fun setupPanel() {
        val contentManager = myToolWindow.contentManager
        val content = contentManager.factory.createContent(myPanel, "HiTrace", true)
        contentManager.addContent(content)
    }
    override val receiver: HiTracePanel
        get() = myPanel

    /**
     * Only stops the loading indicator of myLoadingPanel.
     */
    override fun stopRefresh() {
        myLoadingPanel.stopLoading()
    }
}
