package com.huawei.dap.util

import com.huawei.dap.framework.IDPClientMulticaster
import com.intellij.openapi.diagnostic.Logger
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

object MulticasterUtil {
    private val LOG = Logger.getInstance(MulticasterUtil::class.java)

    /**
     * A client that hands each event on to every listener the source holds at that moment, in the
     * order they were added. A listener that throws is logged, and the others still get the event.
     */
    fun createMulticaster(source: IDPClientMulticaster): IDebugProtocolClient {
        return Proxy.newProxyInstance(
            IDebugProtocolClient::class.java.classLoader,
            arrayOf(IDebugProtocolClient::class.java)
        ) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                return@newProxyInstance when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "multicaster of $source"
                }
            }
            for (listener in source.getListeners().toList()) {
                try {
                    method.invoke(listener, *(args ?: emptyArray()))
                } catch (e: InvocationTargetException) {
                    LOG.warn(e.targetException)
                }
            }
            null
        } as IDebugProtocolClient
    }
}
