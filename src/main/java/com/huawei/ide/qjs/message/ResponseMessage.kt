package com.huawei.ide.qjs.message

/**
 * The engine's answer to the request with that request_seq; the body is read into the type of the
 * request's command.
 */
class ResponseMessage(val requestSeq: Int, val rawBody: Any?) : QjsMessage(RESPONSE_TYPE)
