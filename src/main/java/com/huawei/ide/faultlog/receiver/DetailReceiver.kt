/*
 * Collects untrimmed output lines and, once output ends, passes them all to the subclass's
 * parseResult. getResult then yields the parsed value.
 */
package com.huawei.ide.faultlog.receiver

import com.android.ddmlib.MultiLineReceiver

/**
 * Exception:
 *     invalid parameters.
 */
abstract class DetailReceiver<T> : MultiLineReceiver() {
    private val arr = arrayListOf<String>()

    companion object {
        private const val INVALID_PARAMETERS = "invalid parameters."
    }

    init {
        // Keeps leading and trailing whitespace, so the original indentation of the output reaches
        // parseResult.
        setTrimLine(false)
    }

    override fun isCancelled(): Boolean {
        return false
    }

    override fun processNewLines(lines: Array<String>) {
        if (lines.isEmpty()) return
        // Only the first line of each batch is checked. A batch starting with the
        // invalid-parameters message is dropped whole.
        if (lines.first() == INVALID_PARAMETERS) {
            return
        }
        arr.addAll(lines)
    }

    override fun done() {
        parseResult(arr)
    }

    abstract fun parseResult(lines: List<String>)

    abstract fun getResult(): T
}
