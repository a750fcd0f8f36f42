/*
 * Runs a DAP debug process and, once it has started, attaches a second Java debugger to the device
 * client's debugger listen port, shown in its own debug tab. When step-into is requested at an FA
 * step-into point, it sets Java line breakpoints on the PA step-into points and resumes instead of
 * stepping. Those breakpoints are kept in stepIntoBreakpoints and removed the next time the Java
 * session pauses. javaDebugProcess is lateinit and gets its value only when the IDE invokes the
 * session starter.
 */
package com.huawei.ace.debug.run.dual

import com.android.ddmlib.Client
import com.android.utils.appendCapitalized
import com.huawei.ace.debug.utils.AceConstants
import com.huawei.dap.debug.DAPXDebugProcess
import com.huawei.dap.debug.EditorsProviderFactory
import com.huawei.dap.debug.breakpoints.BreakpointHandlerProviders
import com.huawei.dap.framework.DSPClient
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.intellij.debugger.DebuggerManagerEx
import com.intellij.debugger.DefaultDebugUIEnvironment
import com.intellij.debugger.engine.JavaDebugProcess
import com.intellij.debugger.engine.RemoteStateState
import com.intellij.debugger.ui.breakpoints.JavaLineBreakpointType
import com.intellij.execution.configurations.RemoteConnection
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Computable
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext

class DualAceJavaDebugProcess : DAPXDebugProcess {
  /**
   * Device client whose debuggerListenPort is the port the Java debugger attaches to.
   */
  private val deviceClient: Client
  private val env: ExecutionEnvironment
  /**
   * Assigned only inside the XDebugProcessStarter callback; reading it before that callback runs
   * throws UninitializedPropertyAccessException.
   */
  lateinit var javaDebugProcess: JavaDebugProcess
  /**
   * Holds only the breakpoints this class created. Lines that already had a Java breakpoint are
   * never added, so removal leaves the user's own breakpoints alone.
   */
  internal var stepIntoBreakpoints: MutableList<XLineBreakpoint<*>> = mutableListOf()

  constructor(
    debugSession: XDebugSession,
    client: DSPClient,
    disposable: DebugLauncherBase,
    handlerProvider: BreakpointHandlerProviders,
    editorsProviderFactory: EditorsProviderFactory,
    consolePrinter: ProcessHandlerConsolePrinter?,
    deviceClient: Client,
    env: ExecutionEnvironment
  ) : super(debugSession, client, disposable, handlerProvider, editorsProviderFactory, consolePrinter) {
    this.deviceClient = deviceClient
    this.env = env
  }

  override fun start() {
    // The Java debugger is attached only after the DAP process has started.
    super.start()
    // start java debugger process
    this.startJavaDebugProcess()
  }

  // attach java debugger process
  private fun startJavaDebugProcess() {
    val debugPort = this.deviceClient.debuggerListenPort.toString()
    // Socket connection in attach mode (serverMode false) to localhost on the device's listen
    // port.
    val connectionWithMonitorPort = RemoteConnection(true, "localhost", debugPort, false)
    val project = debugSession.getProject()
    val remoteState = RemoteStateState(project, connectionWithMonitorPort)
    val defaultDebugUIEnvironment =
      DefaultDebugUIEnvironment(this.env, remoteState, remoteState.remoteConnection, false)
    val debugExecutionEnvironment = defaultDebugUIEnvironment.getEnvironment()

    // attachVirtualMachine can return null; the !! in the starter then throws when the Java
    // session starts.
    val debuggerSession = DebuggerManagerEx.getInstanceEx(project)
      .attachVirtualMachine(debugExecutionEnvironment)

    val javaSessionName = debugSession.getSessionName().appendCapitalized("-Java")
    val descriptor: RunContentDescriptor = debugSession.getRunContentDescriptor()
    // Opens the Java session as a separate tab, passing the DAP session's run content descriptor
    // as the content to reuse.
    XDebuggerManager.getInstance(project).startSessionAndShowTab(
      javaSessionName,
      AceConstants.SINGLE_DEVICE,
      descriptor,
      false,
      object : XDebugProcessStarter() {
        override fun start(session: XDebugSession): XDebugProcess {
          session.addSessionListener(object : XDebugSessionListener {
            // Any pause of the Java session clears the temporary step-into breakpoints, whether or
            // not one of them caused the pause. invokeLater runs the write actions on the UI
            // thread.
            override fun sessionPaused() {
              ApplicationManager.getApplication().invokeLater {
                removeStepIntoBreakpoints()
              }
            }
          })
          javaDebugProcess = JavaDebugProcess.create(session, debuggerSession!!)
          return javaDebugProcess
        }
      })
  }

  override fun startStepInto(context: XSuspendContext?) {
    // At an FA step-into point, set breakpoints on the PA step-into points and resume instead of stepping
    if (context == null) {
      return
    }
    // If there is no active stack, top frame or source position, the request is dropped: neither a
    // step nor a resume happens.
    val activeStack: XExecutionStack = context.activeExecutionStack ?: return
    val frame: XStackFrame = activeStack.topFrame ?: return
    val position = frame.sourcePosition ?: return
    // For example, if the top frame sits on an FA step-into point, the PA points get breakpoints
    // and the DAP side resumes, so execution stops on the Java side instead.
    if (DualAceSettings.isFaStepIntoPoint(position)) {
      this.setStepIntoBreakpoints()
      Thread.sleep(500)
      super.resume(context)
    } else {
      super.startStepInto(context)
    }
  }

  /**
   * Replaces the breakpoints from any earlier step-into, so at most one set is tracked at a time.
   */
  private fun setStepIntoBreakpoints() {
    // 打上断点
    if (this.stepIntoBreakpoints.isNotEmpty()) {
      // 打断点前先把之前那次加的给删了
      this.removeStepIntoBreakpoints()
    }
    val debuggerUtil = XDebuggerUtil.getInstance()
    // Picks the registered Java line type with id "java-line". If there is none, the cast of null
    // throws.
    val breakpointType =
      debuggerUtil.getLineBreakpointTypes().firstOrNull { it is JavaLineBreakpointType && it.id == "java-line" }
        as JavaLineBreakpointType
    val breakpointManager = XDebuggerManager.getInstance(this.session.getProject()).getBreakpointManager()
    val stepIntoPoints = DualAceSettings.getPaStepIntoPoints(debugSession.project)
    for (stepIntoPoint in stepIntoPoints) {
      // Lines that already carry a Java line breakpoint are skipped, so no duplicate is added and
      // that breakpoint is not tracked.
      val existingBreakpoint = breakpointManager.findBreakpointAtLine(
        breakpointType,
        stepIntoPoint.file,
        stepIntoPoint.line
      )
      if (existingBreakpoint == null) {
        ApplicationManager.getApplication().runWriteAction(Computable {
          // Created as non-temporary, so it stays until removeStepIntoBreakpoints deletes it.
          val breakpoint = breakpointManager.addLineBreakpoint(
            breakpointType,
            stepIntoPoint.file.url,
            stepIntoPoint.line,
            breakpointType.createBreakpointProperties(stepIntoPoint.file, stepIntoPoint.line),
            false
          )
          this@DualAceJavaDebugProcess.stepIntoBreakpoints.add(breakpoint)
          true
        })
      }
      ApplicationManager.getApplication().runWriteAction(Computable {
        true
      })
    }
  }

  /**
   * Each breakpoint is removed in its own write action. Clearing the list afterwards makes a
   * second call a no-op.
   */
  internal fun removeStepIntoBreakpoints() {
    for (breakpoint in this.stepIntoBreakpoints) {
      ApplicationManager.getApplication().runWriteAction {
        val xdebuggerManager = XDebuggerManager.getInstance(this@DualAceJavaDebugProcess.session.getProject())
        xdebuggerManager.getBreakpointManager().removeBreakpoint(breakpoint)
      }
    }
    this.stepIntoBreakpoints.clear()
  }

  companion object {
    private val LOG = Logger.getInstance(DualAceJavaDebugProcess::class.java)
  }
}
