/*
 * Configures the ACE program runner to create a DualAceJavaDebugProcess as its debug process. It
 * passes a DAP breakpoint manager that registers only the ACE line breakpoint type and a factory
 * for JavaScript editors providers. It also passes its device client and execution environment,
 * which the Java debugger needs in order to attach. Creating a runner resets the project's PA
 * step-into points.
 */
package com.huawei.ace.debug.run.dual

import com.android.ddmlib.Client
import com.huawei.ace.debug.breakpoint.AceLineBreakpointType
import com.huawei.ace.debug.run.AceProgramRunner
import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider
import com.huawei.dap.debug.EditorsProviderFactory
import com.huawei.dap.debug.breakpoints.DAPBreakpointManager
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.module.Module
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider

class DualAceProgramRunner(
  env: ExecutionEnvironment,
  module: Module,
  deviceClient: Client,
  deviceType: String,
) :
  AceProgramRunner(
    env,
    module,
    deviceClient,
    deviceType,
  ) {

  private val env: ExecutionEnvironment = env
  private val deviceClient: Client = deviceClient
  /**
   * A single printer per runner, passed to every debug process it creates.
   */
  private val consolePrinter: ProcessHandlerConsolePrinter = ProcessHandlerConsolePrinter()

  init {
    // Clears the project's stored PA step-into points before any debug process is created.
    DualAceSettings.resetPaStepIntoPoints(module.project)
  }

  override fun createDebugProcess(
    session: XDebugSession,
    launcher: DebugLauncherBase
  ): XDebugProcess {
    return DualAceJavaDebugProcess(
      session,
      launcher.getDspClient(),
      launcher,
      DAPBreakpointManager(arrayOf<Class<*>>(AceLineBreakpointType::class.java)),
      object : EditorsProviderFactory {
        /**
         * Create an [XDebuggerEditorsProvider] instance.
         * @return [XDebuggerEditorsProvider] instance.
         */
        override fun create(): XDebuggerEditorsProvider {
          return JavaScriptDebuggerEditorsProvider()
        }
      },
      consolePrinter,
      this.deviceClient,
      this.env
    )
  }
}
