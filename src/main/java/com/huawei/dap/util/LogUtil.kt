/*
 * Turns debug adapter "output" notifications into console text, and sends error output to both
 * standard error and a MessageCallBack. printMessage narrows the message to an
 * OutputEventArguments payload and maps its category to a LogLevel. It then routes the trimmed
 * text by that level. Session, protocol and verbose output is dropped without printing or calling
 * back.
 */
package com.huawei.dap.util

import com.intellij.openapi.diagnostic.Logger
import org.eclipse.lsp4j.debug.OutputEventArguments
import org.eclipse.lsp4j.debug.OutputEventArgumentsCategory
import org.eclipse.lsp4j.jsonrpc.messages.Message
import org.eclipse.lsp4j.jsonrpc.messages.NotificationMessage

object LogUtil {
    val LOG: Logger = Logger.getInstance(LogUtil::class.java)

    /**
     * Prints "output" notifications to the console and reports error output to the callback
     */

    fun printMessage(
        message: Message, printer: ConsolePrinter,
        callback: MessageCallBack
    ) {
        // Only notifications can carry output events, so requests and responses are ignored here.
        if (message !is NotificationMessage) {
            return
        }

        when (message.method) {
            "output" -> {
                val params = message.params
                if (params is OutputEventArguments) {
                    val outputArgs: OutputEventArguments = params
                    // A missing category is treated as console output, so it goes through the same
                    // LogLevel mapping as an explicit console category.
                    val category = outputArgs.category ?: OutputEventArgumentsCategory.CONSOLE
                    val logLevel = LogLevel.getLogLevel(category)
                    val content = outputArgs.output.toString().trim()
                    when (logLevel) {
                        LogLevel.ERROR ->{
                            printer.stderr(content)
                            callback.onError(content)
                        }
                        LogLevel.DEFAULT -> {
                            // Default-level text normally goes to stdout, but any line containing
                            // this marker is promoted to an error: it is written to stderr and
                            // also passed to onError.
                            if (content.contains("Simulator error message")){
                                printer.stderr(content)
                                callback.onError(content)
                            } else {
                                printer.stdout(content)
                            }
                        }
                        // These levels are not shown at all; returning here skips both the printer
                        // and the callback.
                        LogLevel.SESSION, LogLevel.PROTOCOL, LogLevel.VERBOSE -> return
                        else -> printer.stdout(content)
                    }
                }
            }
        }
    }

}
