/*
 * Builds a catch-all line breakpoint type and converts line numbers between the IDE's zero-based
 * breakpoint lines and the one-based lines sent over DAP.
 */
package com.huawei.dap.debug.breakpoints

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.breakpoints.XLineBreakpointType

object BreakpointUtil {
    fun createGenericLineBreakpointType(fileExtension: String): XLineBreakpointType<GenericLineBreakpointProperties> {

        return object :XLineBreakpointType<GenericLineBreakpointProperties>("dap-generic-line",
        "DAP Generic Line Breakpoint") {
        override fun createBreakpointProperties(
            file: VirtualFile,
            line: Int
        ): GenericLineBreakpointProperties? {
            return GenericLineBreakpointProperties()
        }
        /**
         * Accepting every line of every file lets a breakpoint of this type be placed anywhere.
         */
        override fun canPutAt(file: VirtualFile, line: Int, project: Project): Boolean {
            return true
        }
    }

    }

    @JvmStatic
    fun wrapToDAP(line: Int): Int {
        return line + 1
    }

    @JvmStatic
    fun unwrapFromDAP(line: Int): Int {
        return line - 1;
    }
}
