package com.huawei.ide.v8.message

import com.github.kklisura.cdt.protocol.events.console.MessageAdded
import com.github.kklisura.cdt.protocol.events.debugger.BreakpointResolved
import com.github.kklisura.cdt.protocol.events.debugger.Paused
import com.github.kklisura.cdt.protocol.events.debugger.Resumed
import com.github.kklisura.cdt.protocol.events.debugger.ScriptFailedToParse
import com.github.kklisura.cdt.protocol.events.debugger.ScriptParsed
import com.github.kklisura.cdt.protocol.events.runtime.ConsoleAPICalled
import com.github.kklisura.cdt.protocol.events.runtime.ExecutionContextDestroyed

/**
 * Event interface
 */
interface DevtoolsEventSubject {
     /**
      * onBreakpointResolved
      *
      * @param breakpointResolved Breakpoint location and ID.
      */
     @JvmDefault
     fun onBreakpointResolved(breakpointResolved: BreakpointResolved){}

     /**
      * onPaused
      *
      * @param paused Pause location, reason and level.
      */
     @JvmDefault
     fun onPaused(paused: Paused){}

     /**
      * onResumed
      *
      * @param resumed
      */
     @JvmDefault
     fun onResumed(resumed: Resumed){}

     /**
      * onScriptFailedToParse
      *
      * @param scriptFailedToParse
      */
     @JvmDefault
     fun onScriptFailedToParse(scriptFailedToParse: ScriptFailedToParse) {}

     /**
      * onScriptParsed
      *
      * @param scriptParsed
      */
     @JvmDefault
     fun onScriptParsed(scriptParsed: ScriptParsed) {}

     /**
      * onExecutionContextDestroyed
      *
      * @param destroyed
      */
     @JvmDefault
     fun onExecutionContextDestroyed(destroyed: ExecutionContextDestroyed) {}

     /**
      * onMessageAdded
      *
      * @param it
      */
     @JvmDefault
     fun onMessageAdded(it: MessageAdded) {}

     /**
      * onConsoleAPICalled
      *
      * @param it
      */
     @JvmDefault
     fun onConsoleAPICalled(it: ConsoleAPICalled) {}

}
