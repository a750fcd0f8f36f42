@file:JvmName("FatalExceptionKt")

package com.huawei.ide.hitrace.entity

/**
 * Default errorMessage; printed as-is when no message is set.
 */
const val EMPTY_ERROR_MESSAGE: String = "xxxxxx"
