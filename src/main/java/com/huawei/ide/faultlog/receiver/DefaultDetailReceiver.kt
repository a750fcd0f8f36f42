/*
 * Joins every line that DetailReceiver collected into one newline-separated string, returned by
 * getResult.
 */
package com.huawei.ide.faultlog.receiver

class DefaultDetailReceiver : DetailReceiver<String>() {
    private var result: String = ""

    override fun parseResult(lines: List<String>) {
        result = lines.joinToString("\n")
    }

    override fun getResult(): String = result
}
