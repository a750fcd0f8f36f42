/*
 * Builds a "breakpoints" message whose JSON, made by one shared Gson instance, holds the file path
 * and its source breakpoints together with the inherited type field.
 */
package com.huawei.ide.qjs.message

import com.google.gson.GsonBuilder
import org.eclipse.lsp4j.debug.SourceBreakpoint

class BreakpointsMessage(path: String, sourceBreakpoints: Array<SourceBreakpoint>) :
    QjsMessage("breakpoints") {
  private val breakpoints: BreakpointsBody = BreakpointsBody(path, sourceBreakpoints)

  data class BreakpointsBody(val path: String, val breakpoints: Any?)

  companion object {
    @JvmStatic
    val gson = GsonBuilder().create()
  }

  override fun serialize(): String {
    return gson.toJson(this)
  }
}
