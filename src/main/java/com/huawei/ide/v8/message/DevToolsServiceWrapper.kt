package com.huawei.ide.v8.message

import com.github.kklisura.cdt.protocol.commands.Debugger
import com.github.kklisura.cdt.protocol.commands.Runtime
import com.github.kklisura.cdt.services.ChromeDevToolsService
import com.github.kklisura.cdt.services.WebSocketService
import com.github.kklisura.cdt.services.config.ChromeDevToolsServiceConfiguration
import com.github.kklisura.cdt.services.impl.ChromeDevToolsServiceImpl
import com.github.kklisura.cdt.services.impl.WebSocketServiceImpl
import com.github.kklisura.cdt.services.invocation.CommandInvocationHandler
import com.github.kklisura.cdt.services.utils.ProxyUtils
import com.intellij.openapi.Disposable
import java.lang.reflect.Method
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Consumer

/**
 * The Chrome DevTools Protocol client of one V8 runtime, connected over the websocket at url when
 * made.
 */
class DevToolsServiceWrapper(url: String) : Disposable {
    val service: ChromeDevToolsService

    val debugger: Debugger
        get() = service.debugger

    val runtime: Runtime
        get() = service.runtime

    init {
        val webSocket = EntryPauseWebSocket(WebSocketServiceImpl.create(URI(url)))
        val invocationHandler = CommandInvocationHandler()
        val commands = ConcurrentHashMap<Method, Any>()
        service = ProxyUtils.createProxyFromAbstract(
            ChromeDevToolsServiceImpl::class.java,
            arrayOf(WebSocketService::class.java, ChromeDevToolsServiceConfiguration::class.java),
            arrayOf(webSocket, ChromeDevToolsServiceConfiguration())
        ) { _, method, _ ->
            // Each domain (Debugger, Runtime ...) is one proxy that sends its commands.
            commands.computeIfAbsent(method) { ProxyUtils.createProxy(method.returnType, invocationHandler) }
        }
        invocationHandler.setChromeDevToolsService(service)
    }

    /**
     * Hands the runtime's events to the subject.
     */
    fun listenToDevtoolsEvent(subject: DevtoolsEventSubject) {
        service.debugger.onBreakpointResolved { subject.onBreakpointResolved(it) }
        service.debugger.onPaused { subject.onPaused(it) }
        service.debugger.onResumed { subject.onResumed(it) }
        service.debugger.onScriptFailedToParse { subject.onScriptFailedToParse(it) }
        service.debugger.onScriptParsed { subject.onScriptParsed(it) }
        service.runtime.onExecutionContextDestroyed { subject.onExecutionContextDestroyed(it) }
        service.runtime.onConsoleAPICalled { subject.onConsoleAPICalled(it) }
        service.console.onMessageAdded { subject.onMessageAdded(it) }
    }

    override fun dispose() {
        if (!service.isClosed) {
            service.close()
        }
    }

    /**
     * V8 pauses a runtime that waits for its debugger with the reason "Break on start", and marks
     * some internal objects with subtypes such as "internal#location"; the protocol's lists of
     * reasons and subtypes lack them. They are handed on as null, so that the message is not dropped
     * as unreadable.
     */
    private class EntryPauseWebSocket(private val delegate: WebSocketService) : WebSocketService by delegate {
        override fun addMessageHandler(consumer: Consumer<String>) {
            delegate.addMessageHandler { message ->
                consumer.accept(message.replace(UNLISTED_VALUE) { "\"${it.groupValues[1]}\":null" })
            }
        }
    }

    companion object {
        private val UNLISTED_VALUE = Regex("\"(reason|subtype)\"\\s*:\\s*\"(?:Break on start|internal#\\w+)\"")
    }
}
