/*
 * Holds a debugger event's type, stop reason and thread id.
 */
package com.huawei.ide.qjs.message

class EventMessage(val eventType: String, val reason: String, val thread: Long) : QjsMessage("event") {

  companion object {
    val STOPPED_EVENT = "StoppedEvent"
    val TERMINATED_EVENT = "terminated"
  }
}
