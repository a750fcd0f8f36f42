/*
 * Maps a device type string to the JavaScript engine used for debugging, and marks which device
 * types are simulators.
 */
package com.huawei.ace.debug.config

enum class DebugEngine {
    JERRY_SCRIPT,

    /**
     * QuickJS
     */
    QUICK_JS,

    /**
     * V8
     */
    V8;

    companion object {

        /**
         * Any unlisted type, including an empty string, falls back to V8; for example "phone"
         * gives V8.
         */
        fun getDebugEngine(deviceType: String): DebugEngine {
            return when (deviceType) {
                "smartWatch", "watch", "wearable", "tv" -> { QUICK_JS }
                "liteWearable", "fitnessWatch", "smartVision" -> { JERRY_SCRIPT }
                else -> { V8 }
            }
        }

        /**
         * These are the same three types that map to JERRY_SCRIPT.
         */
        private val simulators = arrayOf(
                "liteWearable",
                "fitnessWatch",
                "smartVision"
        )
        fun isSimulator(deviceType: String): Boolean {
            return simulators.contains(deviceType)
        }
    }
}
