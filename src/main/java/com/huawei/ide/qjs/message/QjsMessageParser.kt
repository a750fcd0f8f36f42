/*
 * Decodes one framed JSON message into an EventMessage or a ResponseMessage by streaming its
 * top-level fields. For responses, the request sequence number selects the body's target type:
 * ReqResManager maps the number to the original request command, and responseTypeResolve turns
 * that command into a type. Any parse error is logged together with the raw text, and the method
 * then returns null.
 */
package com.huawei.ide.qjs.message

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.huawei.ide.qjs.message.entity.responseTypeResolve
import com.intellij.openapi.diagnostic.Logger
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.regex.Pattern

/**
 * QJS代码解析器
 */
class QjsMessageParser(private val reqResManager: ReqResManager) {
  companion object {
    val LOG: Logger = Logger.getInstance(QjsMessageParser.javaClass)
    val REQUEST_SEQ_PATTERN = Pattern.compile("\"request_seq\":\\s*(\\d+)")
  }

  /**
   * 解析Qjs数据
   */
  fun parse(qjsMessageWrapper: QjsMessageWrapper): QjsMessage? {
    val reader =
      JsonReader(
        InputStreamReader(ByteArrayInputStream(qjsMessageWrapper.byteBuffer), Charsets.UTF_8)
      )
    // A literal JSON null yields no message.
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull()
      return null
    }
    var requestSeq: Int = 0
    var messageType = ""
    var res: Any? = null
    var eventMessage: EventMessage? = null
    reader.beginObject()
    try {
      while (reader.hasNext()) {
        val name: String = reader.nextName() ?: continue
        when (name) {
          "type" -> {
            messageType = reader.nextString()
            // The body may come before request_seq in the JSON. So the number is pulled from the
            // raw text early, because the body cannot be decoded into the right type without it.
            if (messageType == QjsMessage.RESPONSE_TYPE) {
              requestSeq = retrieveRequestSeq(qjsMessageWrapper)
            }
          }
          "event" -> {
            assert(messageType == QjsMessage.EVENT_TYPE)
            eventMessage = parseEventBody(reader)
          }
          "request_seq" -> {
            assert(messageType == QjsMessage.RESPONSE_TYPE)
            requestSeq = reader.nextInt()
          }
          "body" -> {
            assert(messageType == QjsMessage.RESPONSE_TYPE)
            res = parseResponseBody(reader, requestSeq)
          }
        }
      }
      // Unknown types fall back to the event, which may be null.
      return when (messageType) {
        QjsMessage.EVENT_TYPE -> eventMessage
        QjsMessage.RESPONSE_TYPE -> ResponseMessage(requestSeq, res)
        else -> eventMessage
      }
    } catch (e: Exception) {
      LOG.warn(
        "parse event message error " +
          String(qjsMessageWrapper.byteBuffer, Charset.defaultCharset()),
        e
      )
    }

    return null
  }

  /**
   * 预处理消息，有些request_seq放在尾巴上
   */
  fun retrieveRequestSeq(qjsMessageWrapper: QjsMessageWrapper):Int {
    val origin: String = String(qjsMessageWrapper.byteBuffer, Charsets.UTF_8)
    val matcher = REQUEST_SEQ_PATTERN.matcher(origin)
    if (matcher.find()) {
      // Takes the first match only, and returns 0 when there is none. A number with too many
      // digits for an Int throws, which parse catches.
      return matcher.group(1)?.toInt() ?: 0
    }
    return 0
  }

  private fun parseResponseBody(jsonReader: JsonReader, requestSeq: Int):Any? {
    val arguments: String? = reqResManager.resolveRequestCommand(requestSeq)
    // With no resolved type, the body is kept as a generic JSON element tree.
    val type = responseTypeResolve(arguments)
    if (type != null) {
      return Gson().fromJson(jsonReader, type)
    } else {
      return JsonParser().parse(jsonReader)
    }
  }

  /**
   * 读取Event
   */
  private fun parseEventBody(jsonReader: JsonReader): EventMessage? {
    val next = jsonReader.peek()
    if (next == JsonToken.NULL) {
      jsonReader.nextNull()
      return null
    }

    var eventType: String? = null
    var reason: String? = null
    var thread: Long? = null
    jsonReader.beginObject()
    while (jsonReader.hasNext()) {
      val name = jsonReader.nextName() ?: continue
      when (name) {
        "type" -> eventType = jsonReader.nextString()
        "reason" -> reason = jsonReader.nextString()
        "thread" -> thread = jsonReader.nextLong()
      }
    }

    // An event needs a type. Without reason or thread, it gets an empty reason and thread 0.
    return if (eventType != null && reason != null && thread != null) {
      EventMessage(eventType,reason,thread)
    } else if (eventType != null) {
      EventMessage(eventType,"",0)
    }  else {
      null
    }
  }
}
