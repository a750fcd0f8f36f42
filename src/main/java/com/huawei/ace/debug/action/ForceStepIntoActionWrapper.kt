/*
 * Puts a wrapper in place of the IDE's built-in ForceStepInto debugger action under the same
 * action ID. replaceForceStepIntoAction looks up the registered action, wraps it and registers the
 * wrapper in its place. The wrapper copies the original's look, lets the original decide its state
 * and then may hide it. Execution goes through the debugger support's force-step-into handler.
 */
package com.huawei.ace.debug.action

import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.impl.DebuggerSupport
import com.intellij.xdebugger.impl.actions.DebuggerActionHandler
import com.intellij.xdebugger.impl.actions.XDebuggerActionBase

import kotlin.jvm.JvmStatic

/**
 * 替换默认Action ID: ForceStepInto
 * JS调试会话中隐藏该Action，其余情况沿用原Action的状态
 */
class ForceStepIntoActionWrapper(private val referAction: XDebuggerActionBase) : XDebuggerActionBase() {

    /**
     * The label, description and icons are copied once, so menus and toolbars show the wrapper
     * exactly as they showed the replaced action.
     */
    init {
        templatePresentation.text = referAction.templatePresentation.text
        templatePresentation.icon = referAction.templatePresentation.icon
        templatePresentation.disabledIcon = referAction.templatePresentation.disabledIcon
        templatePresentation.description = referAction.templatePresentation.description
    }

    override fun update(e: AnActionEvent) {
        // The original's update runs first and sets the enabled and visible state; the check below
        // can only hide the action.
        referAction.update(e)
        // With no project or no current session, the state set by the original is kept unchanged.
        e.project?.let { project ->
            XDebuggerManager.getInstance(project).currentSession?.let { curDebugSession ->
                if (curDebugSession.debugProcess.editorsProvider is JavaScriptDebuggerEditorsProvider) {
                    e.presentation.isEnabledAndVisible = false
                }
            }
        }
    }

    override fun getHandler(debuggerSupport: DebuggerSupport): DebuggerActionHandler =
        debuggerSupport.forceStepIntoHandler

    companion object {
        @JvmStatic
        fun replaceForceStepIntoAction() {
            val actionManager = ActionManager.getInstance()
            val actionId = "ForceStepInto"
            // The cast throws if the ID has no action or the action is not an XDebuggerActionBase.
            val oldAction = actionManager.getAction(actionId) as XDebuggerActionBase
            val newAction = ForceStepIntoActionWrapper(oldAction)
            actionManager.replaceAction(actionId, newAction)
        }
    }
}
