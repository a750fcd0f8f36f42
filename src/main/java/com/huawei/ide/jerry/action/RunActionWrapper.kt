/*
 * Wraps the IDE's Run and Debug actions so they are disabled while a Jerry launcher is busy for
 * the current project. replaceRunActions swaps each child of the RunnerActions group whose id is
 * Run or Debug for a wrapper, and the wrapper forwards actionPerformed to the original action. On
 * update, the original action sets up the presentation first, then the wrapper overrides only the
 * enabled flag, based on the project's launcher status.
 */
package com.huawei.ide.jerry.action

import com.huawei.ide.jerry.JerryLauncherManager
import com.huawei.ide.jerry.util.LauncherStatus
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.Project

class RunActionWrapper(text: String, private val referAction: AnAction)
    : AnAction(text, referAction.templatePresentation.description, referAction.templatePresentation.icon) {

    companion object {

        @JvmStatic
        fun replaceRunActions() {
            val am = ActionManager.getInstance()
            // The cast throws if RunnerActions is missing or is not a DefaultActionGroup.
            val runAction = am.getAction("RunnerActions") as DefaultActionGroup
            runAction.childActionsOrStubs.forEach {
                when (am.getId(it)) {
                    "Run", "Debug" -> {
                        val text = it.templatePresentation.text
                        val actionWrapper = RunActionWrapper(text, it)
                        runAction.replaceAction(it, actionWrapper)
                    }
                }
            }
        }
    }

    override fun actionPerformed(e: AnActionEvent) {
        referAction.actionPerformed(e)
    }

    /**
     * The custom method that updates the menu item’s state.
     */
    override fun update(e: AnActionEvent) {
        // Delegating first lets the original action set text, icon and visibility, and the
        // assignment below then overrides whatever enabled state it chose.
        referAction.update(e)
        val project = e.project
        e.presentation.isEnabled = project != null && isActive(project)
    }

    private fun isActive(project: Project): Boolean {
        // INITIALIZING, INITIALIZED, STARTING and TERMINATING all disable the action, and a
        // project with no status entry counts as idle.
        val state = JerryLauncherManager.getCurrentStatus(project)
        // The run action is enabled by default or is enabled when the current state is STARTED or TERMINATED
        return state == null || state == LauncherStatus.STARTED || state == LauncherStatus.TERMINATED
    }
}
