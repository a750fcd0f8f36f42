/*
 * Shows a loading panel while HdcUtil.initHdc runs. On success, the FaultLoggerPanel is added and
 * inited is set. On failure, loading just stops and the panel stays empty. getComponent always
 * returns the loading panel, which is registered with this view as its Disposable parent.
 */
package com.huawei.ide.faultlog.view

import com.huawei.ide.HdcInitCallback
import com.huawei.ide.HdcUtil
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBLoadingPanel
import java.awt.BorderLayout
import javax.swing.JComponent

class FaultLoggerView(private val project: Project) : Disposable {
    private val panel = JBLoadingPanel(BorderLayout(), this)
    private val loggerPanel = FaultLoggerPanel(project, this)
    private var inited = false

    init {
        panel.setLoadingText("Initialing...")
        panel.startLoading()
        HdcUtil.initHdc(project, object : HdcInitCallback {
            override fun success() {
                inited = true
                panel.add(loggerPanel, BorderLayout.CENTER)
                panel.stopLoading()
            }

            override fun fail() {
                panel.stopLoading()
            }
        })
    }
    override fun dispose() {}

    fun getComponent(): JComponent {
        return panel
    }

    /**
     * Until initialization succeeds, the logger panel is not in the component tree, so focus goes
     * to the loading panel.
     */
    fun getPreferredFocusableComponent(): JComponent {
        return if (inited) {
            loggerPanel.getPreferredFocusableComponent()
        } else {
            panel
        }
    }
}
