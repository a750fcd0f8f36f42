/*
 * Logging levels, numbered from NONE 0 to DEFAULT 5.
 */
package com.huawei.dap.util

enum class LogLevel(val number: Int) {
    NONE(0),
    ERROR(1),
    SESSION(2),
    PROTOCOL(3),
    VERBOSE(4),
    DEFAULT(5);

    companion object {
        /**
         * Matching is exact and case-sensitive; any other name, such as lowercase error, yields
         * DEFAULT.
         */
        fun getLogLevel(name: String) = when (name) {
            "SESSION" -> SESSION
            "PROTOCOL" -> PROTOCOL
            "NONE" -> NONE
            "ERROR" -> ERROR
            "VERBOSE" -> VERBOSE

            else -> DEFAULT
        }
    }
}
