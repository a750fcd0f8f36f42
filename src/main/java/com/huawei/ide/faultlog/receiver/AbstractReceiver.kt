/*
 * Base for ddmlib multi-line receivers. It recognizes the missing-service error line and keeps it
 * in errorMessage, which only this class can set.
 */
package com.huawei.ide.faultlog.receiver

import com.android.ddmlib.MultiLineReceiver

abstract class AbstractReceiver : MultiLineReceiver() {
    companion object {
        private const val ERROR_EXECUTE_COMMAND = "Can't find service: faultdetect"
    }

    /*
    Exception:
        Can't find service: faultdetect
     */

    var errorMessage: String? = null
        private set

    /**
     * Matches the whole line exactly. On a match, the message is stored so callers can read it
     * after output has been processed.
     */
    protected fun isExecuteCommandFail(line: String): Boolean {
        if (line == ERROR_EXECUTE_COMMAND) {
            errorMessage = ERROR_EXECUTE_COMMAND
            return true
        }
        return false
    }
}
